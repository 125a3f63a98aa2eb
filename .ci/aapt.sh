#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their res/ and classes.jar) and makes R with aapt.
set -e
cd "$(dirname "$0")/.."
aar=target/aar; out=target/aar-res; classes=target/classes
mkdir -p "$out" "$classes" target/generated-sources/r
res_args=()
for f in "$aar"/*.aar; do
  name=$(basename "$f" .aar)
  if [ ! -d "$out/$name" ]; then
    mkdir -p "$out/$name"
    unzip -q -o "$f" 'res/*' -d "$out/$name" 2>/dev/null || true
    unzip -q -o "$f" classes.jar -d "$out/$name" 2>/dev/null || true
    [ -f "$out/$name/classes.jar" ] && (cd "$classes" && unzip -q -o "../../$out/$name/classes.jar" -x 'META-INF/*')
  fi
  [ -d "$out/$name/res" ] && res_args+=(-S "$out/$name/res")
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.compat:android.support.mediacompat:android.support.transition:android.support.v7.recyclerview:android.support.v7.cardview:android.support.coordinatorlayout:android.support.graphics.drawable:android.support.fragment:android.support.coreui:android.support.coreutils
mkdir -p target/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.taltezo.antivirus.master.booster\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
