#!/bin/sh
# Unpacks the AARs that Maven copied into target/aars, puts their classes on the class path
# (target/classes) and makes R for the app and the libraries with Debian's aapt.
set -e
T=target
OUT=${OUT:-$T}
mkdir -p $T/aar $T/classes $OUT/generated-sources/r
RES="-S src/main/res"
PKGS=""
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && unzip -q -o "../../../$a")
    if [ -f "$d/classes.jar" ]; then
      (cd $T/classes && unzip -q -o "../aar/$n/classes.jar" -x "META-INF/*") || [ $? -eq 11 ]
    fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="$PKGS:$p"
  fi
done
PKGS=${PKGS#:}
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk ${PKGS:+--extra-packages $PKGS} \
  -J $OUT/generated-sources/r -F $OUT/resources.ap_
