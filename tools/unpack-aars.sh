#!/bin/sh
# Run by the build (maven-antrun-plugin, generate-sources) after maven-dependency-plugin has copied
# every AAR dependency into target/aars. Maven puts no AAR on a class path, so this script
# 1. unpacks each AAR's classes.jar and libs/*.jar into target/classes;
# 2. links src/main/res with every AAR's res/ through Debian's aapt into target/resources.ap_
#    (read by Robolectric) and writes the libraries' R classes, compiled into target/classes;
# 3. empties target/aars, since copy-dependencies never deletes old files.
set -e
cd "$(dirname "$0")/.."
top=$(pwd)
out=$top/target/classes
work=$top/target/aar-unpacked
rm -rf "$work" "$top/target/r-src"
mkdir -p "$out" "$work" "$top/target/r-src"
resdirs=""
pkgs=""
for aar in "$top"/target/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  mkdir -p "$dir"
  (cd "$dir" && unzip -qo "$aar")
  # KMP root AARs hold no classes.jar.
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$out" && unzip -qo "$jar")
  done
  if [ -d "$dir/res" ]; then
    # aapt 1 reads neither <id name="x"/> nor the API 31 attribute android:lStar.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' -e '/<attr name="android:lStar"/d' {} +
    resdirs="$resdirs -S $dir/res"
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    pkgs="$pkgs${pkgs:+:}$pkg"
  fi
done
first=${pkgs%%:*}
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $resdirs \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ \
  -J target/r-src --custom-package "$first" --extra-packages "$pkgs"
javac --release 17 -nowarn -d "$out" $(find target/r-src -name R.java)
rm -f "$top"/target/aars/*.aar
