#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path via target/classes, res for aapt),
# then runs Debian's aapt to make R for the app and the libraries that read their own R,
# and the resource apk that Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p $T/aar $T/classes $T/generated-sources/r
resdirs=() pkgs=() jetify=0
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar/$name
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" -x "META-INF/*" -d $T/classes 2>/dev/null || true; }
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -q -o "$j" -x "META-INF/*" -d $T/classes 2>/dev/null || true; }; done
    if [ -d "$d/res" ]; then
      # aapt v1 reads aapt2-style library res only after these rewrites
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<declare-styleable/,/<\/declare-styleable>/ { s#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g; s#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g }' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      # android:lStar (API 31) is unknown to the API 29 framework that aapt v1 reads
      find "$d/res" -name '*.xml' -exec sed -i -E 's#[[:space:]]android:lStar="[^"]*"##g; /<item name="android:lStar"/d; /<attr[^>]*name="android:lStar"/d' {} +
    fi
    case "$name" in refresh-layout-kernel-*) jetify=1 ;; esac
    touch "$d/.done"
  fi
  [ -d "$d/res" ] && resdirs+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
# the SmartRefreshLayout kernel is built on the support library: move it to AndroidX names
if [ "$jetify" = 1 ]; then
  java -cp "$(ls $T/tools/asm-*.jar | tr '\n' :)" build/Jetify.java $T/classes/com/scwang
fi
# only library packages whose code names its own R
refs=$(grep -rhoa --include='*.class' '[A-Za-z0-9_/]*/R\$' $T/classes | sed 's|/R\$$||; s|/|.|g' | sort -u)
extra=()
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  grep -qxF "$p" <<<"$refs" && extra+=("$p")
done
mkdir -p $T/android
sed 's/\${applicationId}/com.quavazo/g' src/main/AndroidManifest.xml > $T/android/AndroidManifest.xml
stubres=()
if [ -d stubs/res ]; then stubres=(-S stubs/res); extra+=(io.rong.imkit); fi
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
  -M $T/android/AndroidManifest.xml -I $FW -S src/main/res "${stubres[@]}" "${resdirs[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -J $T/generated-sources/r -F $T/android/resources.ap_ 2>&1 | grep -v -e 'nothing matches overlay' -e '^$' >&2 || true
[ -f $T/android/resources.ap_ ] && [ -f $T/generated-sources/r/com/quavazo/R.java ] || { echo "aapt failed" >&2; exit 1; }
