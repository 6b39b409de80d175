#!/usr/bin/env bash
# Unpacks the aar libraries that Maven copied, puts their classes on the class path and makes R
# and the resources apk with Debian's aapt. Called by the pom with the target folder.
set -euo pipefail
target=$1
rm -rf "$target/aar" "$target/generated-sources/r" "$target/test-aar-classes"
mkdir -p "$target/aar" "$target/generated-sources/r" "$target/classes" "$target/test-aar-classes"
res=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar "$target"/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    dir="$target/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    # test-only aars go to the class path that surefire adds for the tests
    classes="$target/classes"
    case "$aar" in "$target"/test-aars/*) classes="$target/test-aar-classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
