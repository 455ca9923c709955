#!/usr/bin/env bash
# Maven runs this at generate-sources: it unpacks the AARs that the dependency plugin copied,
# puts their classes on the class path, and makes R and the resources apk with Debian's aapt.
set -euo pipefail
framework=$1
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/aar $t/tmp $t/generated-sources/r $t/test-aar-classes
res=()
for a in $(find $t/aars -name '*.aar' | sort); do
  d=$t/aar/$(echo "${a#$t/aars/}" | tr / _)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $t/classes
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
for a in $(find $t/test-aars -name '*.aar' 2>/dev/null); do
  unzip -qo "$a" classes.jar -d $t/tmp/aar && unzip -qo $t/tmp/aar/classes.jar -d $t/test-aar-classes
done
(cd $t/test-aar-classes && zip -qr ../test-aars.jar .)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" \
  --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview:android.support.v7.cardview:cn.pedant.SweetAlert:com.pnikosis.materialishprogress \
  -J $t/generated-sources/r -F $t/resources.ap_
