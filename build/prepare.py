#!/usr/bin/env python3
"""Lays out what Maven compiles and Robolectric loads, in target/:

- src/      the sources of src/main/java and stubs/src less the excluded ones (argument 1, a path a
            line), the R classes aapt writes, and the kotlinx.android.synthetic properties made
            from the layouts that the sources import;
- classes/  the classes of every AAR (androidx.test's go to test-classes/), ARouter's moved from
            android.support to AndroidX;
- resources.ap_ and com/android/tools/test_config.properties, where Robolectric finds the app.
"""
import glob
import os
import re
import shutil
import struct
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
SRC = os.path.join(TARGET, "src")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
R_PACKAGE = "com.velrivik.tsmart.app"
# Packages the app's code imports R from.
APP_R_PACKAGES = ["com.velrivik.base", "com.velrivik.devicedetail", "com.velrivik.tsmart.devicelist",
                  "com.velrivik.tsmart.messagecenter", "com.velrivik.tsmart.setupnet",
                  "com.velrivik.tsmart.user", "com.velrivik.tsmart.resource"]
ANDROID_NS = "{http://schemas.android.com/apk/res/android}"


def copy_sources(excluded):
    shutil.rmtree(SRC, ignore_errors=True)
    # Maven turns "$$" into "$" in the list, so names are compared with it collapsed.
    skip = {e.strip().replace("$$", "$") for e in excluded.splitlines() if e.strip()}
    for base in ("src/main/java", "stubs/src"):
        top = os.path.join(ROOT, base)
        for folder, _, files in os.walk(top):
            for name in files:
                rel = os.path.relpath(os.path.join(folder, name), top)
                if rel.replace("$$", "$") in skip or not name.endswith((".kt", ".java")):
                    continue
                dest = os.path.join(SRC, rel)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                shutil.copyfile(os.path.join(folder, name), dest)


# ---- ARouter 1.5.2 was built against the support library: move its references to AndroidX.
SUPPORT = [(b"android/support/v4/app/ActivityCompat", b"androidx/core/app/ActivityCompat"),
           (b"android/support/v4/app/ActivityOptionsCompat", b"androidx/core/app/ActivityOptionsCompat"),
           (b"android/support/v4/app/Fragment", b"androidx/fragment/app/Fragment"),
           (b"android/support/annotation/", b"androidx/annotation/")]


def to_androidx(text):
    for old, new in SUPPORT:
        for o, n in ((old, new), (old.replace(b"/", b"."), new.replace(b"/", b"."))):
            text = re.sub(re.escape(o) + (b"" if o.endswith((b"/", b".")) else b"(?=[;$\"]|$)"), n, text)
    return text


def rewrite_class(data):
    """Rewrites the UTF-8 constants of a class file; everything after the pool is kept as it is."""
    count = struct.unpack(">H", data[8:10])[0]
    out, pos, i = [data[:10]], 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = to_androidx(data[pos + 3:pos + 3 + length])
            out.append(bytes([1]) + struct.pack(">H", len(text)) + text)
            pos += 3 + length
        else:
            out.append(data[pos:pos + 1 + sizes[tag]])
            pos += 1 + sizes[tag]
        i += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    return b"".join(out)


def unpack_jar(jar, dest, patch):
    with zipfile.ZipFile(jar) as z:
        for entry in z.namelist():
            if entry.endswith("/") or entry.startswith("META-INF/") and not entry.startswith("META-INF/services"):
                continue
            data = z.read(entry)
            if patch and entry.endswith(".class"):
                data = rewrite_class(data)
            path = os.path.join(dest, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(data)


def fix_values(res):
    """aapt v1 reads neither <id name=".."/> nor a format on an android: attribute of a styleable."""
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        fixed = re.sub(r"<id\s+name=", '<item type="id" name=', text)
        fixed = re.sub(r'<attr\s+format="[^"]*"\s+name="android:', '<attr name="android:', fixed)
        fixed = re.sub(r'<attr\s+name="(android:[^"]*)"\s+format="[^"]*"', r'<attr name="\1"', fixed)
        if fixed != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(fixed)


def unpack_aars():
    res_dirs, packages = [], []
    unpacked = os.path.join(TARGET, "aar")
    shutil.rmtree(unpacked, ignore_errors=True)
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        folder = os.path.join(unpacked, name)
        with zipfile.ZipFile(aar) as z:
            z.extractall(folder)
        dest = os.path.join(TARGET, "test-classes" if name.startswith("androidx.test.") else "classes")
        for jar in [os.path.join(folder, "classes.jar")] + glob.glob(os.path.join(folder, "libs", "*.jar")):
            if os.path.exists(jar):
                unpack_jar(jar, dest, name.startswith("com.alibaba.arouter-api"))
        manifest = ET.parse(os.path.join(folder, "AndroidManifest.xml")).getroot()
        packages.append(manifest.get("package"))
        res = os.path.join(folder, "res")
        if os.path.isdir(res) and os.listdir(res):
            fix_values(res)
            res_dirs.append(res)
    return res_dirs, packages


def run_aapt(res_dirs, packages):
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
           "-S", os.path.join(ROOT, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    extra = [p for p in APP_R_PACKAGES + packages if p and p != R_PACKAGE]
    cmd += ["-I", FRAMEWORK, "-J", SRC, "--custom-package", R_PACKAGE,
            "--extra-packages", ":".join(dict.fromkeys(extra)),
            "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(cmd, check=True)
    config = os.path.join(TARGET, "classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, os.path.join(TARGET, "resources.ap_"), R_PACKAGE))


# ---- kotlinx.android.synthetic: an extension property for each view id of an imported layout. As
# kotlinx's, an activity's keeps the view it finds (in its decor view's tags, under the view's id), a
# fragment's until the fragment's view is destroyed (in that view's tags); a dialog's and a view's look
# it up on every read.
CACHED_VIEW = """@Suppress("UNCHECKED_CAST")
private fun <T : android.view.View> android.view.View.cachedView(id: Int): T =
        getTag(id) as T? ?: findViewById<T>(id).also { setTag(id, it) }
"""
WIDGET_PACKAGES = {"View": "android.view", "ViewGroup": "android.view", "ViewStub": "android.view",
                   "SurfaceView": "android.view", "TextureView": "android.view", "WebView": "android.webkit"}


def view_class(tag, node):
    if tag == "view":
        tag = node.get("class")
    if "." in tag:
        return tag
    return WIDGET_PACKAGES.get(tag, "android.widget") + "." + tag


def layout_ids(layout, ids):
    path = os.path.join(ROOT, "src", "main", "res", "layout", layout + ".xml")
    if not os.path.exists(path):
        return ids
    for node in ET.parse(path).getroot().iter():
        if node.tag == "include":
            layout_ids(node.get("layout").split("/")[-1], ids)
        view_id = node.get(ANDROID_NS + "id")
        if view_id and view_id.startswith("@+id/") and node.tag not in ("include", "merge", "fragment"):
            ids.setdefault(view_id[5:], view_class(node.tag, node))
    return ids


def write_synthetics():
    imported = set()
    for folder, _, files in os.walk(SRC):
        for name in files:
            with open(os.path.join(folder, name), encoding="utf-8") as f:
                imported |= set(re.findall(r"kotlinx\.android\.synthetic\.main\.(\w+)(\.view)?", f.read()))
    for layout, view in imported:
        package = "kotlinx.android.synthetic.main." + layout + view
        lines = ["package " + package, "", "import com.velrivik.tsmart.app.R", "", CACHED_VIEW]
        for view_id, cls in sorted(layout_ids(layout, {}).items()):
            if view:
                lines.append("val android.view.View.%s: %s get() = findViewById<%s>(R.id.%s)" % (view_id, cls, cls, view_id))
                continue
            for receiver, find in (("android.app.Activity", "window.decorView.cachedView"), ("android.app.Dialog", "findViewById"),
                                   ("androidx.fragment.app.Fragment", "requireView().cachedView")):
                lines.append("val %s.%s: %s get() = %s<%s>(R.id.%s)" % (receiver, view_id, cls, find, cls, view_id))
        path = os.path.join(SRC, *package.split(".")) + "/Synthetic.kt"
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w", encoding="utf-8") as f:
            f.write("\n".join(lines) + "\n")


def main():
    copy_sources(sys.argv[1] if len(sys.argv) > 1 else "")
    res_dirs, packages = unpack_aars()
    run_aapt(res_dirs, packages)
    write_synthetics()


if __name__ == "__main__":
    main()
