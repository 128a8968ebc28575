#!/usr/bin/env bash
# Run by Maven in generate-sources, from the project's root.
#  1. Mirrors src/main/java into target/src without the files the pom lists as not yet in the build.
#  2. Unzips each resolved AAR: its classes into target/classes (test-only AARs into
#     target/test-classes), its res kept for aapt (with the rewrites aapt v1 needs).
#  3. Runs aapt over the app's res and every AAR's res: R for the app and the other packages,
#     and target/android/resources.ap_ that Robolectric reads.
# Arguments: build directory, app package, colon-separated extra R packages, excluded source paths (one a line).
set -euo pipefail
T=$1; APP_PKG=$2; EXTRA_PKGS=$3; EXCLUDED=${4:-}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf $T/src && mkdir -p $T/src $T/classes $T/test-classes $T/android $T/generated-sources/r
cp -al src/main/java/. $T/src/
while read -r p; do
  p=$(echo "$p" | xargs)
  [ -n "$p" ] && rm -f "$T/src/$p"
done <<< "$EXCLUDED"

unpack() { # $1 = list file, $2 = classes dir; prints the res dirs it found
  local list=$1 out=$2
  [ -s "$list" ] || return 0
  { tr ':' '\n' < "$list"; echo; } | while read -r aar; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir" && mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
          -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#android:lStar#android_lStar#g' {} +
        # android: attrs inside declare-styleable take no format
        find "$dir/res" -name '*.xml' -path '*/values*' -exec perl -0pi -e \
          's#(<declare-styleable.*?</declare-styleable>)#my $s=$1; $s=~s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g; $s=~s/<attr format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g; $s#gse' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' -e 's#android:lStar#app:android_lStar#g' {} +
        if grep -rqs 'android_lStar' "$dir/res" && ! grep -rqs '<attr name="android_lStar"' "$dir/res"; then
          mkdir -p "$dir/res/values"
          printf '<resources><attr name="android_lStar" format="float"/></resources>\n' > "$dir/res/values/lstar.xml"
        fi
      fi
      touch "$dir/.done"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>/dev/null || true
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      echo "$dir/res $pkg"
    fi
  done
}

RES=$(unpack $T/aar-compile.txt $T/classes)
# test AARs that are not also compile AARs
grep -vxFf <(tr ':' '\n' < $T/aar-compile.txt 2>/dev/null) <(tr ':' '\n' < $T/aar-test.txt 2>/dev/null) \
  | paste -sd: > $T/aar-test-only.txt || true
unpack $T/aar-test-only.txt $T/test-classes > /dev/null

args=(); pkgs=$EXTRA_PKGS
while read -r dir pkg; do
  [ -n "$dir" ] || continue
  args+=(-S "$dir"); pkgs="$pkgs:$pkg"
done <<< "$RES"

mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${args[@]}" -A src/main/assets \
  --extra-packages "$pkgs" \
  -J $T/generated-sources/r -F $T/android/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP_PKG
EOF
