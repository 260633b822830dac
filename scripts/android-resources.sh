#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unzips the AARs that Maven copied into
# target/aar-files, puts their classes on the class path, and runs Debian's aapt to make R for
# the app and for each library package, and target/resources.ap_ for Robolectric.
set -euo pipefail
T="$1"
B="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar" "$T/aar-test"

unpack() { # kind, folder of unzipped AARs, class output
  for f in "$T"/aar-files/$1/*.aar; do
    [ -e "$f" ] || continue
    d="$2/$(basename "$f" .aar)"
    [ -d "$d" ] || unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then (cd "$3" && unzip -q -o "$j"); fi
    done
  done
}
unpack main "$T/aar" "$T/classes"
unpack test "$T/aar-test" "$T/test-classes"

args=(-S "$B/src/main/res")
pkgs=()
for d in "$T"/aar/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
[ -d "$B/src/main/assets" ] && args+=(-A "$B/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
