#!/bin/sh
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied
# every compile/runtime aar to target/aars/<groupId>.<artifactId>.aar and every test-scope aar
# to target/test-aars/.
#   1. unzip each aar to target/aar-unpacked/<groupId>.<artifactId>/ and explode its classes.jar
#      (+ libs/*.jar) into target/classes (test-scope aars: target/test-classes)
#   2. aapt: app res + all aar res -> R.java for the app package, each aar package and the
#      extra packages; resources.ap_ for Robolectric
#   3. write com/android/tools/test_config.properties for Robolectric
# Usage: build-res.sh <basedir> <build dir> <app package> <extra R packages, ':'-separated or ''>
set -eu
BASE=$1
OUT=$2
APP_PKG=$3
EXTRA_PKGS=${4:-}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null 2>&1 || { echo "build-res.sh: aapt not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "build-res.sh: $FRAMEWORK_RES not found (apt-get install -y android-framework-res)" >&2; exit 1; }

ROBO=$OUT/robolectric
GEN=$OUT/generated-sources/r
CFG=$OUT/generated-test-resources/aapt/com/android/tools
rm -rf "$GEN" "$ROBO"
mkdir -p "$OUT/classes" "$OUT/test-classes" "$GEN" "$ROBO/assets" "$CFG"

UNP=$OUT/aar-unpacked
rm -rf "$UNP"
mkdir -p "$UNP"

xzip() { # $1 = zip file, $2 = target dir   (unzip if installed, else the JDK's jar tool)
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

explode() { # $1 = aar file; $2 = classes dir; prints the unpacked dir
  u="$UNP/$(basename "$1" .aar)"
  xzip "$1" "$u"
  if [ -f "$u/classes.jar" ]; then xzip "$u/classes.jar" "$2"; fi
  for j in "$u"/libs/*.jar; do
    if [ -f "$j" ]; then xzip "$j" "$2"; fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"
  echo "$u"
}

# app res has priority (first -S), then the libraries as overlays
RES_ARGS="-S $BASE/src/main/res"
PKGS=$EXTRA_PKGS
for a in "$OUT"/aars/*.aar; do
  [ -f "$a" ] || continue
  d=$(explode "$a" "$OUT/classes")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS="$RES_ARGS -S $d/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ]; then PKGS="${PKGS:+$PKGS:}$pkg"; fi
  fi
  if [ -d "$d/assets" ]; then cp -R "$d/assets/." "$ROBO/assets/"; fi
done
for a in "$OUT"/test-aars/*.aar; do
  [ -f "$a" ] || continue
  explode "$a" "$OUT/test-classes" >/dev/null
done
if [ -d "$BASE/src/main/assets" ]; then cp -R "$BASE/src/main/assets/." "$ROBO/assets/"; fi

# aapt1 has no manifest merger: the app manifest is used as the merged manifest
cp "$BASE/src/main/AndroidManifest.xml" "$ROBO/AndroidManifest.xml"

# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M "$ROBO/AndroidManifest.xml" \
  $RES_ARGS \
  -A "$ROBO/assets" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  --extra-packages "$PKGS" \
  -F "$ROBO/resources.ap_"

cat > "$CFG/test_config.properties" <<EOF
android_merged_manifest=$ROBO/AndroidManifest.xml
android_merged_assets=$ROBO/assets
android_resource_apk=$ROBO/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "build-res.sh: R for $APP_PKG:$PKGS"
