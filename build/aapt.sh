#!/usr/bin/env bash
# Unpacks the aar dependencies (classes into target/classes, res for aapt), runs Debian's aapt to
# make R.java and the resource package, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
res_args=()
packages=()
mkdir -p "$target/classes" "$target/test-classes" "$target/test-aar-classes" "$target/generated-sources/r"
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x "META-INF/*" 2>/dev/null || true
        done
    fi
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    case "$package" in me.dm7.barcodescanner.*) ;; *) packages+=("$package") ;; esac
done
# Robolectric's own aars (androidx.test) go on the test classpath only.
for aar in "$target"/test-aars/*.aar; do
    unzip -q -o -j "$aar" classes.jar -d "$target/test-aar" && unzip -q -o "$target/test-aar/classes.jar" -d "$target/test-aar-classes" -x "META-INF/*" 2>/dev/null || true
done
aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/app.ap_"
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=org.renrora.xiaohehe.delivery
PROPS
