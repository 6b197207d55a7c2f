#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class paths, res to aapt) and runs aapt once:
# R for the app and the library packages, and the resources package that Robolectric loads.
# Usage: aapt.sh <project dir> <build dir> [R dir]
set -euo pipefail
base=$1
target=$2
rdir=${3:-$target/generated-sources/r}
work=$target/aar
mkdir -p "$target/classes" "$target/test-classes" "$target/tmp" "$rdir" "$work/x"

unpack() { # aar, classes dir
    local name dir
    name=$(basename "$1" .aar)
    dir=$work/x/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$1" -d "$dir"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -x "META-INF/*" -d "$2" 2>/dev/null || true
    done
    return 0
}

res=()
pkgs=()
for aar in "$work"/main/*.aar; do
    [ -f "$aar" ] || continue
    unpack "$aar" "$target/classes"
    dir=$work/x/$(basename "$aar" .aar)
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$work"/test/*.aar; do
    [ -f "$aar" ] || continue
    [ -f "$work/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

# assets: the app's and those that SDK jars carry (map2d needs its ap2d.data)
assets=$work/assets
mkdir -p "$assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$assets/"
for jar in "$work"/jars/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" 'assets/*' -d "$work/jarassets" 2>/dev/null || true
done
[ -d "$work/jarassets/assets" ] && cp -r "$work/jarassets/assets/." "$assets/"

extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "${MANIFEST:-$base/src/main/AndroidManifest.xml}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$rdir" -F "$target/resources.ap_" \
    -S "$base/src/main/res" "${res[@]}" -A "$assets" \
    --extra-packages "$extra"

# keep every SDK's traffic on this machine: the test JVM resolves names from this file only
echo "127.0.0.1 localhost" > "$target/hosts"
