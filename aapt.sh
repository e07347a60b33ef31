#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin) after the AARs are copied to target/aar:
# Debian's aapt makes R for the app and each AAR, and the resource apk, from src/main/res and the
# AARs' res; the AARs' classes go into target/classes; Robolectric gets its test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
target=$1 aar=$1/aar gen=$1/generated-sources/r classes=$1/classes
mkdir -p "$gen" "$classes/com/android/tools"
res=(-S src/main/res) packages=()
for file in "$aar"/*.aar; do
    dir=${file%.aar}
    rm -rf "$dir" && unzip -qo "$file" -d "$dir"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_"
cat > "$classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.app.pahaa.amskmoshkla
END
