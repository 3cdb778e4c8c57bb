#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and makes R and the resource package with aapt.
# Usage: android-build.sh AAR_DIR TARGET_DIR MAIN_DIR R_DIR [EXAMPLE_RES_DIR]
set -euo pipefail
aars=$1 target=$2 main=$3 gen=$4 example=${5:-}
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/aar-res" "$gen"
extra_res=()
packages=androidx.startup:androidx.work
# The example app's own resources, with its R in package "example".
if [ -n "$example" ]; then extra_res+=(-S "$example"); packages=$packages:example; fi
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-res/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    # Robolectric's androidx.test:monitor belongs to the tests only.
    case "$name" in monitor-*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
    for jarfile in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jarfile" ] && (cd "$out" && jar xf "$jarfile" && rm -rf META-INF/MANIFEST.MF)
    done
    # WorkManager's startup provider needs startup's own string resource.
    case "$name" in work-runtime-*|startup-runtime-*) [ -d "$dir/res" ] && extra_res+=(-S "$dir/res") ;; esac
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -J "$gen" -M "$main/AndroidManifest.xml" -S "$main/res" "${extra_res[@]}" \
    -I "$framework" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=ir.talriza.androidsdk
PROPS
