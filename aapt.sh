#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/aar,
# puts their classes on the class path (target/classes), and links the app's and the libraries' resources
# with Debian's aapt into R sources and the resource apk that Robolectric reads.
# Arguments: the games api and games catalog base addresses (Maven properties games.api, games.catalog).
set -euo pipefail
t=target
rm -rf $t/unpacked $t/generated-sources/r $t/settings
mkdir -p $t/unpacked $t/classes $t/generated-sources/r $t/settings/values $t/test-classes/com/android/tools
res=() packages=()
for aar in $t/aar/*.aar; do
    d=$t/unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
    done
    if [ -d "$d/res" ]; then
        # aapt v1 takes ids only in the older item form
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's|<id name="([^"]*)"[^>]*/>|<item name="\1" type="id"/>|g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
    fi
done
cat > $t/settings/values/settings.xml <<EOF
<resources>
    <string name="games_api">$1</string>
    <string name="games_catalog">$2</string>
</resources>
EOF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res -S $t/settings/ "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $t/generated-sources/r -F $t/app.ap_
echo "android_resource_apk=$PWD/$t/app.ap_" > $t/test-classes/com/android/tools/test_config.properties
