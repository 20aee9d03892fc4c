#!/bin/bash
# Puts every AAR's classes on the class paths and compiles the app's and the AARs' resources with
# aapt into R sources and the resource apk that Robolectric reads (see README).
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes $T/tmp

runtime=$(tr ':' ' ' < $T/aars-runtime.txt)
tests=$(tr ':' ' ' < $T/aars-test.txt)
res_args=(-S src/main/res)
asset_dirs=(src/main/assets)
packages=()
n=0
for aar in $tests; do
  n=$((n + 1))
  dir=$T/aar/$n
  unzip -q -o "$aar" -d "$dir"
  out=$T/test-classes
  case " $runtime " in *" $aar "*) out=$T/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  [ "$out" = "$T/classes" ] || continue
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  [ -d "$dir/assets" ] && asset_dirs+=("$dir/assets")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for out in $T/classes $T/test-classes; do
  rm -rf $out/META-INF/MANIFEST.MF $out/META-INF/*.SF $out/META-INF/*.RSA $out/META-INF/*.DSA \
    $out/META-INF/versions $out/module-info.class
done

# aapt takes one -A folder: merge the app's and the AARs' assets.
rm -rf $T/assets && mkdir -p $T/assets
for a in "${asset_dirs[@]}"; do [ -d "$a" ] && cp -r "$a"/. $T/assets/; done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  "${res_args[@]}" -A $T/assets -J $T/generated-sources/r --extra-packages "$extra" \
  -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=ir.valmelio.topclip
EOF
