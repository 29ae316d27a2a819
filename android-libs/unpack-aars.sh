#!/bin/bash
# Puts the classes of each AAR in target/deps into target/classes, and its resources and
# manifest package into target/aar-res/<name>/ for aapt (see app/build-resources.sh).
set -e
cd "$(dirname "$0")/target"
rm -rf aar-res tmp-aar && mkdir -p classes aar-res
for aar in deps/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p "tmp-aar/$name" && unzip -q -o "$aar" -d "tmp-aar/$name"
  for jar in "tmp-aar/$name"/classes.jar "tmp-aar/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d classes
  done
  if [ -d "tmp-aar/$name/res" ] && [ -n "$(ls -A "tmp-aar/$name/res")" ]; then
    mkdir -p "aar-res/$name"
    cp -r "tmp-aar/$name/res" "aar-res/$name/res"
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "tmp-aar/$name/AndroidManifest.xml" | head -1 > "aar-res/$name/package"
  fi
done
# Debian's framework-res.apk is older than these libraries: drop the values that name
# framework attributes it lacks, and the resource folders for newer platform versions.
find aar-res -path '*/res/*-v3[1-9]*' -prune -exec rm -rf {} +
find aar-res -path '*/res/*-v3[0-9]' -prune -exec rm -rf {} +
for f in $(grep -rl 'android:lStar' aar-res || true); do
  sed -i '/android:lStar/d' "$f"
done
# This aapt knows ids only as <item type="id">.
find aar-res -name '*.xml' -path '*/values*' -exec sed -i 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
rm -rf tmp-aar classes/META-INF/*.SF classes/META-INF/*.RSA classes/META-INF/MANIFEST.MF
