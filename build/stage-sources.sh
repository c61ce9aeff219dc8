#!/usr/bin/env bash
# Copies src/main/java to target/build-src, leaving out the files listed in build/not-built.txt
# (the first commit's sources that are not in the build yet). Both compilers read target/build-src.
set -euo pipefail
BASE=$1; TARGET=$2
OUT=$TARGET/build-src
rm -rf "$OUT"; mkdir -p "$OUT"
cd "$BASE/src/main/java"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort \
  | grep -vxF -f <(grep -v '^\s*\(#\|$\)' "$BASE/build/not-built.txt" || true) \
  | tar -cf - -T - | tar -xf - -C "$OUT"
echo "stage-sources: $(find "$OUT" -type f | wc -l) source files in the build"
