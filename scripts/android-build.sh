#!/bin/sh
# The Android build steps Maven lacks, run at process-sources:
# each AAR's classes onto the class path, then io.adn.sdk.R and every AAR's R made by Debian's aapt,
# and the resource APK that Robolectric reads (com/android/tools/test_config.properties).
# Usage: android-build.sh <target dir> <classes dir> <generated sources dir>
set -e
target=$1; classes=$2; gen=$3
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$classes" "$gen" "$target/aar-x" "$target/assets"
res=""; packages=""
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir=$target/aar-x/$name
  if [ ! -f "$classes/.aar-$name" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$classes" && jar xf "$jar"); fi
    done
    # aapt v1 reads ids as <item type="id"/> and knows no android:lStar.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' {} +
    fi
    # Kotlin finds top-level functions of a library through its META-INF/*.kotlin_module.
    find "$classes/META-INF" -type f ! -name "*.kotlin_module" -delete 2>/dev/null || true
    touch "$classes/.aar-$name"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
    res="$res -S $dir/res"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages${packages:+:}$package"
  fi
done
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" -A "$root/src/main/assets" $res -I "$framework" ${packages:+--extra-packages $packages} \
  -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
android_custom_package=io.adn.sdk
PROPS
