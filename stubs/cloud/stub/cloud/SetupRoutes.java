/*
 * Part of the cloud stand-in (see CloudStandIn): what the app's network setup asks of the cloud.
 * The product catalogue (categories with their products, in the shape of TBProductCategory and
 * TBProduct; typeName as res/raw/supported_products.json names the categories), the bind of a
 * device that has just come online after AP setup (familyDeviceBind: the app sends the device's
 * uid as deviceName; "device not online yet" until the device has reached the cloud), the
 * device's time zone, and the setup step and help texts (setupNetInfo, setupNetHelp).
 */
package stub.cloud;

import com.velrivik.tsmart.cloud.HttpUrl;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.cloud.Devices.Device;
import stub.mqtt.SimulatedDevices;

public final class SetupRoutes {
    /** The bind answers NetConnectingVM knows: not online yet (retried), already bound to the family (taken as done). */
    public static final int STATUS_NOT_ONLINE = 200221, STATUS_ALREADY_BOUND = 200215;
    /** The device belongs to another family. */
    public static final int STATUS_BOUND_ELSEWHERE = 200216;
    /** Category type names as supported_products.json and NetAddDeviceVM name them. */
    public static final String BOILER = "壁挂炉", THERMOSTAT = "温控器", SUB_DEVICE = "子设备";

    /**
     * id, the device's name, model, deviceType (0 Wi-Fi device, 2 the 711's own kind, 1 a
     * gateway's sub-device), category, and the catalogue name as the cloud gives it (the app's
     * TranslateUtil turns the ones it knows into the phone's language).
     */
    private static final Object[][] PRODUCTS = {
            {SimulatedDevices.GATEWAY, "Boiler gateway", "TH311", 0, BOILER, "网关TH311"},
            {SimulatedDevices.P602, "Radiator 602", "602", 0, THERMOSTAT, "温控阀"},
            {SimulatedDevices.P623, "Thermostat 623", "TH623", 0, THERMOSTAT, "温控器TH623"},
            {SimulatedDevices.P615, "Thermostat 615", "615", 0, THERMOSTAT, "云暖-墙面款"},
            {SimulatedDevices.P6110, "Thermostat 6110", "6110", 0, THERMOSTAT, "云暖-墙面WiFi版"},
            {SimulatedDevices.P711, "Thermostat 711", "711", 2, THERMOSTAT, "Thermostat 711"},
            {SimulatedDevices.BOUND, "Gateway thermostat", "TH623-RF", 1, SUB_DEVICE, "Gateway thermostat"},
    };
    private static final String[] CATEGORIES = {BOILER, THERMOSTAT, SUB_DEVICE};

    private SetupRoutes() {
    }

    /** The name a new device of the product gets, or the product id when it is not in the catalogue. */
    public static String productName(String productId) {
        for (Object[] product : PRODUCTS) {
            if (product[0].equals(productId)) {
                return (String) product[1];
            }
        }
        return productId;
    }

    public static void register(CloudStandIn cloud) {
        Store store = cloud.store;
        Families families = cloud.families;
        Devices devices = cloud.devices;

        cloud.route(HttpUrl.PRODUCT_LIST, r -> {
            store.caller(r);
            boolean withProduct = !"false".equals(r.text("withProduct"));
            List<Map<String, Object>> categories = new ArrayList<>();
            for (int c = 0; c < CATEGORIES.length; c++) {
                Map<String, Object> category = new LinkedHashMap<>();
                category.put("id", String.valueOf(c + 1));
                category.put("name", CATEGORIES[c]);
                category.put("typeName", CATEGORIES[c]);
                category.put("sort", c);
                List<Map<String, Object>> products = new ArrayList<>();
                for (Object[] p : PRODUCTS) {
                    if (p[4].equals(CATEGORIES[c])) {
                        Map<String, Object> product = new LinkedHashMap<>();
                        product.put("id", p[0]);
                        product.put("productId", p[0]);
                        product.put("name", p[5]);
                        product.put("productName", p[5]);
                        product.put("model", p[2]);
                        product.put("deviceType", p[3]);
                        product.put("categoryId", category.get("id"));
                        products.add(product);
                    }
                }
                if (withProduct) {
                    category.put("productList", products);
                }
                categories.add(category);
            }
            return categories;
        });

        cloud.route(HttpUrl.FAMILY_DEVICE_BIND, r -> {
            String userId = store.caller(r).userId;
            String familyId = r.required("familyId");
            families.managed(userId, familyId);
            String roomId = r.text("roomId");
            if (roomId != null && !roomId.isEmpty() && !families.room(roomId).familyId.equals(familyId)) {
                throw new CloudStandIn.Refused(Families.STATUS_FORBIDDEN, "room " + roomId + " is not in family " + familyId);
            }
            String uid = r.required("deviceName");
            Device device = devices.find(uid, null);
            if (device == null || !device.online) {
                throw new CloudStandIn.Refused(STATUS_NOT_ONLINE, "device not online yet");
            }
            if (familyId.equals(device.familyId)) {
                throw new CloudStandIn.Refused(STATUS_ALREADY_BOUND, "the device is already in this family");
            }
            if (device.familyId != null) {
                throw new CloudStandIn.Refused(STATUS_BOUND_ELSEWHERE, "the device belongs to another family");
            }
            devices.bind(device, familyId, roomId == null || roomId.isEmpty() ? null : roomId);
            CloudStandIn.log("device " + uid + " bound to family " + familyId + " room " + roomId);
            return null;
        });

        // Posted to the sub-domain host (http://127.0.0.1:port): the first segment then reads as the service.
        CloudStandIn.Route timeZone = r -> {
            String uid = r.required("uid");
            if (!DeviceRoutes.mayUse(cloud, store.caller(r).userId, uid)) {
                throw new CloudStandIn.Refused(Families.STATUS_FORBIDDEN, "not a device of yours: " + uid);
            }
            r.required("timeZone");
            return null;
        };
        cloud.route(HttpUrl.GATEWAY_SET_TIME_ZONE.substring(HttpUrl.GATEWAY_SET_TIME_ZONE.indexOf('/', 1)), timeZone);

        // routerType is the product id; step 1 the reset, 2 the failed Wi-Fi join, 3 the failed bind.
        cloud.route(HttpUrl.SETUP_NET_INFO, r -> {
            String productId = r.required("routerType");
            int step = r.number("currentNo", 1);
            String name = productName(productId);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", productId + "-" + step);
            info.put("productId", productId);
            info.put("stepNo", step);
            info.put("title", step == 1 ? "Reset the " + name : step == 2 ? name + " not found" : name + " not bound");
            info.put("intro", "");
            info.put("content", step == 1 ? "Hold the setup key of the " + name + " until its Wi-Fi symbol flashes."
                    : step == 2 ? "Keep the phone near the " + name + " and make sure it is in setup mode."
                    : "Check that the home Wi-Fi reaches the internet and that its password is right, then try again.");
            return info;
        });
        // The help page, as a URL the app's web page screen opens.
        cloud.route(HttpUrl.SETUP_NET_HELP, r -> {
            String name = productName(r.required("routerType"));
            String html = "<html><body><h3>Adding the " + name + "</h3><ol>"
                    + "<li>Use a 2.4 GHz home Wi-Fi and type its password exactly.</li>"
                    + "<li>Put the " + name + " into setup mode: hold its setup key until the Wi-Fi symbol flashes.</li>"
                    + "<li>Keep the phone within a few metres of the device while it joins.</li></ol></body></html>";
            return "data:text/html;charset=utf-8," + URLEncoder.encode(html, StandardCharsets.UTF_8).replace("+", "%20");
        });
    }
}
