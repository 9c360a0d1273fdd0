#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. copies src/main/java to target/src, less the files named in build/not-compiling.txt, then stubs/src;
#  2. unpacks the classes of each AAR (target/aars) into target/classes or target/test-classes;
#  3. links the app's resources with the AARs' resources through Debian's aapt, making R.
set -euo pipefail
FRAMEWORK=$1
cd "$(dirname "$0")/.."
T=target

rm -rf $T/src && cp -r src/main/java $T/src
sed '/^\s*\(#\|$\)/d' build/not-compiling.txt | while read -r f; do rm -f "$T/src/${f#src/main/java/}"; done
cp -r stubs/src/. $T/src/

STAMP=$T/aars/.unpacked
if [ ! -f $STAMP ] || [ ! -d $T/aar-classes ] || [ -n "$(find $T/aars -name '*.aar' -newer $STAMP)" ]; then
  rm -rf $T/aar-res $T/aar-classes $T/aar-test-classes && mkdir -p $T/aar-classes $T/aar-test-classes $T/aar-res $T/aar-x
  for aar in $T/aars/main/*.aar $T/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    out=$T/aar-classes; [ "$aar" = "$T/aars/test/$name.aar" ] && out=$T/aar-test-classes
    [ $out = $T/aar-test-classes ] && [ -f "$T/aars/main/$name.aar" ] && continue
    x=$T/aar-x/$name; rm -rf "$x"; mkdir -p "$x"; unzip -qo "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d $out
    for j in "$x"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
    if [ "$out" = "$T/aar-classes" ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      r=$T/aar-res/$name; cp -r "$x/res" "$r"
      find "$r" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
      find "$r" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
        s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g;
        s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g;
        s/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;' {} +
      find "$r" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1 > "$r.pkg"
    fi
  done
  touch $STAMP
fi
# no class of an earlier build may stand in for a source left out now
rm -rf $T/classes $T/test-classes && cp -r $T/aar-classes $T/classes && cp -r $T/aar-test-classes $T/test-classes

# packages whose R the app code or an unpacked library class refers to
pkgs=com.selnotro.atwork:com.prirator:com.selnotro.zoom.api:com.velbevan.workplus.skin.theme:com.velbevan.workplus.ui.iconfont:com.velbevan.cache
resargs=()
for p in $T/aar-res/*.pkg; do
  r=${p%.pkg}; pkg=$(cat "$p"); resargs+=(-S "$r")
  grep -rqF "${pkg//.//}/R\$" $T/aar-classes --include='*.class' 2>/dev/null && pkgs="$pkgs:$pkg"
done
gen=$T/generated-sources/r; rm -rf $gen; mkdir -p $gen
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$pkgs" \
  -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J $gen -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
echo "android_resource_apk=$(pwd)/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
