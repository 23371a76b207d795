#!/usr/bin/env bash
# Builds target/aapt/resources.ap_ from src/main/res with Debian's aapt, every resource pinned to
# the id that the committed src/main/java/com/welvitra/R.java gives it (R.java is the app's R).
set -euo pipefail
FW=$1; OUT=$2
MANIFEST=src/main/AndroidManifest.xml
mkdir -p "$OUT/assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$OUT/assets/"
# Pass 1: what res/ holds.
aapt package -f --no-crunch -M "$MANIFEST" -S src/main/res -I "$FW" -P "$OUT/aapt-public.xml" >/dev/null
# Pass 2: res/ plus a public.xml that pins each resource to R.java's id.
rm -rf "$OUT/res"; cp -r src/main/res "$OUT/res"
mkdir -p "$OUT/res/values"
awk -f tools/public.awk src/main/java/com/welvitra/R.java "$OUT/aapt-public.xml" > "$OUT/res/values/public.xml"
aapt package -f -M "$MANIFEST" -S "$OUT/res" -I "$FW" -A "$OUT/assets" -F "$OUT/resources.ap_"
