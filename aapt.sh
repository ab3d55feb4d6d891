#!/usr/bin/env bash
# Build step 1 (called by "mvn -Dprep generate-resources"): unzips each AAR that Maven copied,
# runs Debian's aapt over the app's res and every AAR's res (R with final ids for the app and each
# library package, and the resource apk that Robolectric reads), merges the AARs' classes into one jar,
# and writes Robolectric's test_config.properties with this clone's paths.
set -euo pipefail
A=$1; FW=$2
rm -rf "$A/x" "$A/gen" "$A/classes" "$A/test-config" "$A/aar-classes.jar"
mkdir -p "$A/x" "$A/gen" "$A/classes" "$A/test-config/com/android/tools"
res=(); pkgs=()
for f in "$A"/files/*.aar; do
  d="$A/x/$(basename "$f" .aar)"
  unzip -qo "$f" -d "$d"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$A/classes"; done
done
rm -rf "$A/classes/META-INF"
(IFS=:; aapt package -f -m --auto-add-overlay -J "$A/gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "${pkgs[*]}" -I "$FW" -F "$A/resources.apk")
jar cf "$A/aar-classes.jar" -C "$A/classes" .
cat > "$A/test-config/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$A" && pwd)/resources.apk
android_custom_package=com.midanex.lgyp
P
