#!/bin/bash
# Puts the AARs that Maven copied under target/aar/{main,test} on the class path (their classes.jar and libs/*.jar
# unzipped into target/classes or target/test-classes) and runs aapt over the app's resources and theirs: R for
# com.app.weatherclock and every library package, and the resources apk that Robolectric reads.
set -e
FRAMEWORK_RES="$1"
T=target
RES_ARGS=()
PACKAGES=()
for scope in main test; do
    out=$T/classes
    [ "$scope" = test ] && out=$T/test-classes
    mkdir -p "$out"
    for aar in "$T"/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        [ "$scope" = test ] && [ -e "$T/aar/main/$(basename "$aar")" ] && continue
        dir=$T/aar-unpacked/$scope/$(basename "$aar" .aar)
        if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
            rm -rf "$dir"; mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
        done
        if [ "$scope" = main ]; then
            [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
            [ -n "$pkg" ] && PACKAGES+=("$pkg")
        fi
    done
done
mkdir -p $T/generated-sources/aapt
PACKAGES+=(ir.talriza.client)  # the in-tree Adad SDK reads its resources through ir.talriza.client.R
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    -A src/main/assets -I "$FRAMEWORK_RES" -J $T/generated-sources/aapt -F $T/resources.ap_ \
    --custom-package com.app.weatherclock --extra-packages "$EXTRA"
