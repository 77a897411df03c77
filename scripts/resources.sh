#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar-files, puts their classes on the class path
# (target/classes), and runs Debian's aapt over the app's and the libraries' resources: it writes R for the app
# and every library package, the resource package Robolectric loads, and Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aars $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
for f in $t/aar-files/*.aar; do
    d=$t/aars/$(basename "$f" .aar)
    [ -d "$d" ] && continue
    mkdir -p "$d" && (cd "$d" && jar xf "../../aar-files/$(basename "$f")")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd $t/classes && jar xf "../../$j")
    done
done
res=() pkgs=
for d in $t/aars/*; do
    [ -n "$(ls "$d/res" 2>/dev/null)" ] || continue
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # The androidx res clash with the support library's attrs; their R fields carry the same names.
    case $(basename "$d") in androidx.*) ;; *) res+=(-S "$d/res") ;; esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.solmenix.keji\n' \
    "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
