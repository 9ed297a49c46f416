#!/usr/bin/env bash
# Android part of the Maven build: puts the classes of the AARs that Maven copied into
# target/aars (target/aars-test for the tests) on the class path, runs Debian's aapt over the
# app's and the libraries' resources (R.java and the resource .ap_), and writes Robolectric's
# build-system file.
set -euo pipefail
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/aars-res" "$out/generated-sources/r"

unpack() { # aar, classes folder
    local aar=$1 dest=$2 name unpacked
    name=$(basename "$aar" .aar)
    unpacked="$out/aars-res/$name"
    rm -rf "$unpacked"; mkdir -p "$unpacked"
    unzip -q -o "$aar" -d "$unpacked"
    for jar in "$unpacked"/classes.jar "$unpacked"/libs/*.jar; do
        # unzip exits with 11 when a jar has no META-INF to leave out
        [ ! -f "$jar" ] || unzip -qq -o "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
    done
}
for aar in "$out"/aars/*.aar; do unpack "$aar" "$out/classes"; done
if [ -d "$out/aars-test" ]; then
    for aar in "$out"/aars-test/*.aar; do unpack "$aar" "$out/test-classes"; done
fi

# Library resources, largest R.txt first (dependents before their dependencies), and the
# library packages whose own classes read their R.
res_args=() extra=()
for dir in $(for d in "$out"/aars-res/*/; do
                 [ -d "$d/res" ] && echo "$(cat "$d/R.txt" 2>/dev/null | wc -l) $d"
             done | sort -rn | cut -d' ' -f2); do
    res_args+=(-S "$dir/res")
done
for d in "$out"/aars-res/*/; do
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ -f "$d/classes.jar" ] || continue
    if [ "$(unzip -p "$d/classes.jar" | grep -ac "${pkg//.//}/R\\$")" != 0 ]; then extra+=("$pkg"); fi
done
app_id=$(sed -n 's/.*APPLICATION_ID = "\([^"]*\)".*/\1/p' "$root/src/main/java/app/BuildConfig.java")
extra_arg=()
[ ${#extra[@]} -gt 0 ] && extra_arg=(--extra-packages "$(IFS=:; echo "${extra[*]}")")

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    --custom-package app --rename-manifest-package "$app_id" \
    -S "$root/src/main/res" "${res_args[@]}" "${extra_arg[@]}" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
# The app keeps its own app.Manifest (src/main/java); aapt's copy would be a duplicate class.
rm -f "$out/generated-sources/r/app/Manifest.java"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=app
PROPS
