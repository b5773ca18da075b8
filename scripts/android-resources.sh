#!/usr/bin/env bash
# Build step called by pom.xml (generate-sources): puts the classes of the unpacked AARs on one class-path folder,
# makes R (app, wheel and each library with resources) and the resource apk with Debian's aapt, and writes the
# config that Robolectric's binary resource mode reads.
set -euo pipefail
T=$1
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "needs Debian's aapt and android-framework-res" >&2; exit 1; }

# 1. AARs: unpacked, and their classes in one folder
if [ ! -f "$T/aar-classes/.done" ]; then
  rm -rf "$T/aar" "$T/aar-classes" && mkdir -p "$T/aar" "$T/aar-classes"
  for f in "$T"/aar-files/*.aar; do
    d="$T/aar/$(basename "$f" .aar)" && mkdir -p "$d" && (cd "$d" && jar xf "$(readlink -f "$f")")
    # what Debian's aapt (v1) doesn't read: the <id> shorthand, and a format given to a framework attribute
    [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' {} +
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$T/aar-classes" && jar xf "$(readlink -f "$jar")")
    done
  done
  rm -rf "$T/aar-classes/META-INF"
  touch "$T/aar-classes/.done"
fi

# 2. Entries aapt needs below the ids pinned in res/values/public.xml (aapt refuses a pinned index past the count)
FILL="$T/res-fill"
rm -rf "$FILL" && mkdir -p "$FILL/values" "$FILL/raw"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  for i in $(seq 1 400); do echo "<color name=\"fill_color_$i\">#000000</color>"; done
  for i in $(seq 1 340); do echo "<drawable name=\"fill_drawable_$i\">#00000000</drawable>"; done
  for i in $(seq 1 700); do echo "<style name=\"FillStyle$i\"/>"; done
  for i in $(seq 1 2); do echo "<integer-array name=\"fill_array_$i\"/>"; done
  echo '</resources>'
} > "$FILL/values/fill.xml"
for i in 1 2 3 4; do echo > "$FILL/raw/fill_raw_$i.txt"; done
# ids that library layouts define with @+id in one file and reference with @id in a file aapt reads before it
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$T"/aar/*/res | sort -u | sed 's|@+id/\(.*\)|<item type="id" name="\1"/>|'
  echo '</resources>'
} > "$FILL/values/library_ids.xml"

# 3. R and the resource apk
RES=(-S src/main/res -S "$FILL")
PKGS=wheel
for d in "$T"/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
GEN="$T/generated-sources/r"
rm -rf "$GEN" && mkdir -p "$GEN"
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$PKGS" -F "$T/resources.ap_"

# 4. Robolectric's config (binary resources)
mkdir -p "$T/test-config/com/android/tools"
cat > "$T/test-config/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
android_resource_apk=$(readlink -f "$T")/resources.ap_
android_custom_package=com.pelrirex.toursales
CFG
