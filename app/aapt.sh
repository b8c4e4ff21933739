#!/usr/bin/env bash
# Makes R (for the app and every library package) into target/src, and the resource APK that
# Robolectric loads, with Debian's aapt against its framework-res.apk.
set -e
here=$(cd "$(dirname "$0")" && pwd); root=$here/..
args=(); pkgs=()
for r in "$root"/libs/target/aar/*/res; do
  [ -d "$r" ] || continue
  args+=(-S "$r")
  pkgs+=("$(grep -o 'package="[^"]*"' "$(dirname "$r")/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p "$here/target/src"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${args[@]}" -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$here/target/src" \
  -F "$here/target/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
