#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the classes of the AARs that
# maven-dependency-plugin copied into target/dependency on the class path, and makes R
# with Debian's aapt from src/main/res and the AARs' res folders.
set -euo pipefail
cd "$(dirname "$0")"
work=target/aar
rm -rf "$work" target/generated-sources/r
mkdir -p "$work" target/generated-sources/r target/classes target/test-classes/com/android/tools
res=()
pkgs=()
for aar in target/dependency/*/*.aar; do
  dir=$work/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  dest=target/classes
  [ "$(basename "$(dirname "$aar")")" = test ] && dest=target/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.elviro.hataoo | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r --extra-packages "$extra" -F target/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.elviro.hataoo\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" \
  > target/test-classes/com/android/tools/test_config.properties
