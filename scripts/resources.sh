#!/usr/bin/env bash
# Copies src/main/java, less the files named in excluded-sources.txt, to target/src-build; puts the
# AndroidX AARs' classes on the class paths; makes R for the app and every library package with
# Debian's aapt; writes the resource apk and Robolectric's test_config.properties.
# Called by the build (pom.xml, generate-sources) with the target folder.
set -euo pipefail
T=$(cd "$1" && pwd)
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar"

# The app's classes from an earlier build would stand beside the sources on the class path.
rm -rf "$T/src-build" "$T/classes/com/syrilix" "$T/test-classes/com/syrilix" && mkdir -p "$T/src-build"
(cd "$ROOT/src/main/java" && find . -type f | sed 's|^\./||' | grep -vxFf "$ROOT/excluded-sources.txt" \
  | tar -cf - -T - | tar -C "$T/src-build" -xf -)

# Unpack each AAR once; classes of the main AARs go to target/classes, the test ones to test-classes.
for aar in "$T"/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  [ -d "$dir" ] && continue
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  out="$T/test-classes"; [ -f "$T/aars/main/$name.aar" ] && out="$T/classes"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  # aapt 1 reads neither <id name="x"/> nor API 31's android:lStar.
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/android:lStar/d' -e 's# ?android:lStar="[^"]*"##g' {} +
  fi
done

# Jars in an AAR's libs/ go beside its classes (emoji2's repackaged flatbuffer MetadataList).
for jar in "$T"/aar/*/libs/*.jar; do
  [ -f "$jar" ] || continue
  name=$(basename "$(dirname "$(dirname "$jar")")")
  out="$T/test-classes"; [ -f "$T/aars/main/$name.aar" ] && out="$T/classes"
  unzip -qn "$jar" -d "$out"
done

packages=() libres=()
for dir in "$T"/aar/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$dir/res" ] && libres+=(-S "$dir/res")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -J "$T/src-build" -M "$ROOT/src/main/AndroidManifest.xml" \
  -S "$ROOT/src/main/res" "${libres[@]}" --extra-packages "$extra" -A "$ROOT/src/main/assets" \
  -I "$FRAMEWORK" -F "$T/resources.ap_" >/dev/null

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_resources=$ROOT/src/main/res
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.syrilix
EOF
