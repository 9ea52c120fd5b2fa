#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): turns the AARs that
# maven-dependency-plugin copied into <target>/aars into what javac, Robolectric and aapt use.
# Each AAR's classes go to <target>/classes, its res/ joins the aapt run, and Debian's aapt makes
# R for the app and for every library package with resources, plus the resources file
# (<target>/resources.ap_, with src/main/res and the assets) that Robolectric reads.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar-unpacked
gen=$target/generated-sources/r
config=$target/android-test-config/com/android/tools
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$config"

res_args=(-S "$root/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$work/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$target/classes"; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # What aapt v1 needs in these libraries' resources: plain id items, no format on
        # redefined android: attributes, and ids created where a layout first names them.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        # androidx.cardview keeps the R.java that ships in src/main/java.
        if [ "$package" != androidx.cardview ]; then packages+=("$package"); fi
    fi
done

# The tests' own data (a JSON database, a sound) joins the assets of the resources file they read.
test_assets=()
if [ -d "$root/src/test/assets" ]; then test_assets=(-A "$root/src/test/assets"); fi

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" -A "$root/src/main/assets" "${test_assets[@]}" -J "$gen" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"

cat > "$config/test_config.properties" <<PROPERTIES
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.belvivik.kids.relationships.management
PROPERTIES
