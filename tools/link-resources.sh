#!/usr/bin/env bash
# Links the app's resources with those of the unpacked AARs (copied to target/aars) through Debian's aapt:
# writes R.java for the app and each AAR package, the resource apk and Robolectric's test config.
# The AARs' classes go into the output folders, which are on the class path (androidx.test:monitor
# only into the tests' folder).
set -euo pipefail
cd "$(dirname "$0")/.."
target=${TARGET:-$PWD/target}
framework=/usr/share/android-framework-res/framework-res.apk
res=$target/aar-res
rm -rf "$res" "$target/generated-sources/r"
mkdir -p "$res" "$target/generated-sources/r"
args=() packages=()
for file in "$target"/aars/*.aar; do
  name=$(basename "$file" .aar)
  aar=$target/aars/$name/
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  classes=$target/classes
  [ "$name" = monitor ] && classes=$target/test-classes
  mkdir -p "$classes"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  [ "$name" = monitor ] && continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)")
  [ -d "$aar/res" ] || continue
  cp -r "$aar/res" "$res/$name"
  # aapt 1 reads neither <id name=".."/> nor a format on an android: attr
  find "$res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"\s+(name="android:)#<attr \1#g' {} +
  ids=$(grep -rhoE '@id/[A-Za-z0-9_]+' "$res/$name" | sort -u | sed -E 's#@id/(.*)#  <item type="id" name="\1"/>#' || true)
  mkdir -p "$res/$name/values"
  printf '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' "$ids" > "$res/$name/values/layout_ids.xml"
  args+=(-S "$res/$name")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.apk"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_resource_apk=$target/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=de.lanrovel.wehrrechtsquiz
CONFIG
