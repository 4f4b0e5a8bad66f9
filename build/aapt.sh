#!/bin/bash
# Unpacks the AARs (classes onto the class path: androidx.test's onto the test one), takes
# CirclePageIndicator from the viewpagerindicator apklib, and generates R (the app's,
# com.kln.app's and every library's, with the app's final ids) and the resource apk that
# Robolectric reads. Called by pom.xml: aapt.sh <target dir> <framework-res.apk>
set -e
target="$1"; framework="$2"; root="$(cd "$(dirname "$0")/.." && pwd)"
# Each AAR (and the viewpagerindicator apklib) is unpacked into a folder of its own.
for archive in "$target"/aar/*.aar "$target"/apklib/*.apklib; do
    dir="${archive%.*}"
    [ -d "$dir" ] && continue
    unzip -q -o "$archive" -d "$dir"
    case "$(basename "$dir")" in monitor|espresso-idling-resource) classes="$target/test-classes";; *) classes="$target/classes";; esac
    mkdir -p "$classes"
    # the apklib's libs/ holds an old support-v4 jar: only the AARs' classes are taken
    [ "${archive%.aar}" = "$archive" ] && continue
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
done
mkdir -p "$target/generated-sources/vpi/com/viewpagerindicator"
cp "$target"/apklib/library/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$target/generated-sources/vpi/com/viewpagerindicator/"
res=(-S "$root/src/main/res")
packages="com.kln.app"
for dir in "$target"/aar/*/ "$target"/apklib/*/; do
    dir="${dir%/}"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -f "$dir/AndroidManifest.xml" ] && [ -d "$dir/res" -o -f "$dir/R.txt" ]; then
        package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        [ -n "$package" ] && packages="$packages:$package"
    fi
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools" "$target/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
    -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.welmevan.app
PROPS
