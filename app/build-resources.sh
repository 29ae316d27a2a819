#!/bin/bash
# Packages the app's resources with those of the libraries (android-libs/target/aar-res) by
# Debian's aapt: R.java for the app and each library package, the resource table for
# Robolectric (target/resources.ap_, named in target/test-config).
set -e
cd "$(dirname "$0")"
T=target; LIBS=../android-libs/target/aar-res
mkdir -p $T/generated-sources/r $T/test-config/com/android/tools
args=(); pkgs=()
for d in "$LIBS"/*/; do args+=(-S "$d/res"); pkgs+=("$(cat "$d/package")"); done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F $T/resources.ap_ -J $T/generated-sources/r
cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(realpath ../src/main/AndroidManifest.xml)
android_resource_apk=$(realpath $T/resources.ap_)
android_custom_package=de.talriren.app
PROPS
