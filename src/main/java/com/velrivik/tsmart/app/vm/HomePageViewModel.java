/*
 * Starts the home page by marking the map privacy agreement as accepted and then requesting the
 * sub-domain, which is cached in shared preferences under a fixed key for other code to read. A
 * failed request leaves the cache as it was.
 */
package com.velrivik.tsmart.app.vm;

import com.velrivik.amaplib.AMapManager;
import com.velrivik.base.BaseViewModel;
import com.velrivik.base.utils.SPHelper;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.cloud.HttpUrl;
import com.velrivik.tsmart.cloud.entity.SubDomainEntity;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;

public class HomePageViewModel extends BaseViewModel {

    public void init() {
        AMapManager.getInstance().updatePrivacyAgree(true);
        getSubDomain();
    }

    /**
     * 获取子域名并缓存
     */
    public void getSubDomain() {
        // The cache is written only from onSuccess, so a read made before that callback runs finds
        // whatever value was stored earlier, if any.
        TSmartApi.TSmartUser().getSubDomain(TSmartEnvironment.getUserURL(), HttpUrl.GET_SUBDOMAIN_CLOUDWARM, new HttpFormatCallback<SubDomainEntity>() {
            @Override
            public void onSuccess(IHttpBaseTask iHttpBaseTask, SubDomainEntity entity) {
                if (entity != null) {
                    SPHelper.put("com.velrivik.tsmart.app.SP_KEY_FOR_SUB_DOMAIN", entity.getSubDomain());
                }
            }

            @Override
            public void onFailure(IHttpBaseTask iHttpBaseTask, int i, String s) {

            }
        });
    }

}
