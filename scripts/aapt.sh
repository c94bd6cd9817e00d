#!/usr/bin/env bash
# Part of the build (maven-antrun-plugin, phase initialize), after maven-dependency-plugin has unpacked the AARs:
# puts the AARs' classes in one jar (Maven puts no AAR on a class path), compiles src/main/res with the AARs'
# resources by Debian's aapt into R for every package that needs one, and tells Robolectric where they are.
set -euo pipefail
target=$(cd "$1" && pwd); aar=$target/aar; gen=$target/generated-sources/r
mkdir -p "$gen" "$target/test-classes/com/android/tools"

for f in "$aar"/*.aar; do
  d=${f%.aar}
  [ "$d/.unpacked" -nt "$f" ] || { rm -rf "$d" "$aar/jars"; mkdir -p "$d" && (cd "$d" && unzip -qo "$f") && touch "$d/.unpacked"; }
done
[ -f "$target/test-aar/classes.jar" ] || (cd "$target/test-aar" && unzip -qo monitor.aar classes.jar)
if [ ! -f "$aar/jars/aar-classes.jar" ]; then
  rm -rf "$aar/merged"; mkdir -p "$aar/merged"
  for j in "$aar"/*/classes.jar "$aar"/*/libs/*.jar; do
    [ -f "$j" ] && (cd "$aar/merged" && unzip -qo "$j" -x 'META-INF/*')
  done
  mkdir -p "$aar/jars"; (cd "$aar/merged" && jar cf "$aar/jars/aar-classes.jar" .)
  rm -rf "$aar/merged"
fi

res=(-S src/main/res); pkgs=cz.dalmenia.dynforms:kswr.libs.views:com.facebook
for f in "$aar"/*.aar; do d=${f%.aar}
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs=$pkgs:$p
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" --extra-packages "$pkgs"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=net.jablonet.mobile
PROPS
