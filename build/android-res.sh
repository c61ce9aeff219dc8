#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after dependency:copy-dependencies
# copied every AAR to target/aar-files/<groupId>.<artifactId>.aar.
#  1. AAR classes.jar (+ libs/*.jar) -> target/classes (so javac, kotlinc and surefire see them)
#  2. aapt: app res + AAR res -> R.java for app + library packages, and a resource apk
#  3. Robolectric's com/android/tools/test_config.properties -> target/test-classes
set -euo pipefail
BASE=$1; TARGET=$2; FRAMEWORK=$3
APP_PKG=com.pelrolin
EXTRA_APP_PKGS="com.selbemex"          # other packages of the app's own code that use R
AAR=$TARGET/aar
GEN=$TARGET/generated-sources/r
mkdir -p "$TARGET/classes" "$GEN" "$TARGET/test-classes/com/android/tools"

# every @+id/NAME used under a res dir, as a values file of <item type="id">
ids_xml() {
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$1" --include='*.xml' || true; } | sed 's#@+id/##' | sort -u | sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'
}

# 0. unzip each AAR copied by dependency:copy-dependencies (only when it changed)
mkdir -p "$AAR"
for f in "$TARGET"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  if [ ! -d "$AAR/$n" ] || [ "$f" -nt "$AAR/$n" ]; then
    rm -rf "$AAR/$n"; unzip -qo "$f" -d "$AAR/$n"
    # aapt (v1) does not know two aapt2-isms found in newer AARs' values:
    #  <id name="x"/>  -> <item type="id" name="x"/>
    #  <attr format="dimension" name="android:translationX"/> (re-declaring a format of a framework attr) -> drop format
    if [ -d "$AAR/$n/res" ]; then
      find "$AAR/$n/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
      # aapt (v1) wants an @+id defined before an @id refers to it in the same file: declare all of them up front
      ids_xml "$AAR/$n/res" > "$AAR/$n/ids.tmp"; mkdir -p "$AAR/$n/res/values"; mv "$AAR/$n/ids.tmp" "$AAR/$n/res/values/zz-aapt1-ids.xml"
    fi
    touch "$AAR/$n"
  fi
done

# 1. classes
for d in "$AAR"/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$TARGET/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$TARGET/classes"; done
done

# 2. resources: app first (highest priority), then material, then the other AARs
RES_ARGS=(-S "$BASE/src/main/res")
# the app's own @+id names, declared up front as well (lowest priority dir, an overlay)
mkdir -p "$TARGET/generated-res/app-ids/values"
ids_xml "$BASE/src/main/res" > "$TARGET/generated-res/app-ids/values/ids.xml"
PKGS=$EXTRA_APP_PKGS
order=$( (ls -d "$AAR"/*.material 2>/dev/null; ls -d "$AAR"/* | grep -v '\.material$') )
for d in $order; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS="$PKGS:$p"
  fi
done
# apklibs (sources + res, no R.txt), copied to target/apklib-files/<name>.apklib: unpacked to target/apklib/<name>
# (sources there are a source root of both compilers; the WebView lists use an API long gone); their res and R package
for f in "$TARGET"/apklib-files/*.apklib; do
  [ -f "$f" ] || continue
  n=$(basename "$f" .apklib)
  if [ ! -d "$TARGET/apklib/$n" ] || [ "$f" -nt "$TARGET/apklib/$n" ]; then
    rm -rf "$TARGET/apklib/$n"; mkdir -p "$TARGET/apklib"; unzip -qo "$f" -d "$TARGET/apklib/$n" -x 'META-INF/*' '*WebView*.java'; touch "$TARGET/apklib/$n"
  fi
done
for d in "$TARGET"/apklib/*/; do
  [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
RES_ARGS+=(-S "$TARGET/generated-res/app-ids")
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --min-sdk-version 21 --target-sdk-version 29 \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -A "$BASE/src/main/assets" \
  "${RES_ARGS[@]}" \
  -J "$GEN" \
  --custom-package "$APP_PKG" \
  --extra-packages "$PKGS" \
  -F "$TARGET/resources.ap_"

# 3. Robolectric (binary resources) config
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_merged_assets=$BASE/src/main/assets
android_custom_package=$APP_PKG
PROPS
echo "android-res.sh: $(echo "$PKGS" | tr ':' '\n' | wc -l) extra R packages, ${#RES_ARGS[@]} -S args"
