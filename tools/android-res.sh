#!/bin/bash
# Links one app module's Android resources with Debian's aapt and makes its R classes.
# Run by the module's build: android-res.sh <module dir> <build dir> <extra R packages, colon separated>
set -e
mod=$1; out=$2; extra=$3
mkdir -p "$out"; cd "$out"
rm -rf aars classes-aar && mkdir -p aars classes generated-sources/r
for f in aar-files/*.aar; do
  [ -e "$f" ] || continue
  n=$(basename "$f" .aar); mkdir -p "aars/$n"; unzip -o -q "$f" -d "aars/$n"
  for j in "aars/$n"/classes.jar "aars/$n"/libs/*.jar; do
    [ -e "$j" ] && { unzip -o -q "$j" -d classes -x 'META-INF/*' || [ $? = 11 ]; }
  done
done
S=""; for d in aars/*/res; do [ -d "$d" ] && S="$S -S $d"; done
aapt package -f -m --auto-add-overlay -M $mod/src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  -S $mod/src/main/res $S ${extra:+--extra-packages $extra} $([ -d $mod/src/main/assets ] && echo "-A $mod/src/main/assets")
mkdir -p test-classes/com/android/tools
cat > test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$mod/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$mod/src/main/assets
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $mod/src/main/AndroidManifest.xml | head -1)
P
