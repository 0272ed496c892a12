#!/bin/sh
# Maven's generate-sources: unpacks the AARs that Maven copied to target/aars/{main,all}, makes R and the
# resource apk with aapt, and writes Robolectric's test_config.properties.
set -eu
cd "$(dirname "$0")"
BASE=$(pwd)
T="$BASE/target"
AAPT=${AAPT:-aapt}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APK="$T/resources.ap_"

rm -rf "$T/aar" "$T/generated-sources/r" "$APK"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

RES_ARGS=""
PKGS=""

# $1 = aar, $2 = where its classes go
unpack() {
  d="$T/aar/$(basename "$1" .aar)"
  mkdir -p "$d"
  (cd "$d" && $JAR xf "$1")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && $JAR xf "$j")
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

for aar in "$T"/aars/main/*.aar; do
  unpack "$aar" "$T/classes"
  d="$T/aar/$(basename "$aar" .aar)"
  # library needs its own R class if its R.txt is non-empty (R.txt lists own + transitive resources)
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case ":$PKGS:" in *":$pkg:"*) ;; *) PKGS="${PKGS:+$PKGS:}$pkg" ;; esac
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS="$RES_ARGS -S $d/res"
  fi
done

# test-only AARs (androidx.test:monitor, espresso-idling-resource): classes only
for aar in "$T"/aars/all/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

ASSETS=""
[ -d "$BASE/src/main/assets" ] && ASSETS="-A $BASE/src/main/assets"

# app res first (highest priority), libraries as overlays
# shellcheck disable=SC2086
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -S "$BASE/src/main/res" $RES_ARGS $ASSETS \
  -I "$FW" \
  -J "$T/generated-sources/r" \
  --extra-packages "$PKGS" \
  -F "$APK"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=com.zalsatix.catnet
EOF
echo "build-res: R for com.zalsatix.catnet:$PKGS"
