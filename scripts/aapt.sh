#!/usr/bin/env bash
# Unpacks the library AARs that Maven copied to target/aars, puts their classes on the class path
# (target/classes) and runs Debian's aapt over src/main/res and the libraries' res folders, which
# writes the R classes to target/generated-sources/r and the resource table to target/resources.ap_.
# androidx AARs (needed by ExoPlayer at run time) give their classes only: their resources use
# platform attributes newer than Debian's framework-res.
set -e
cd "$(dirname "$0")/.."
out=${1:-target}
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes"
pk=''
res=''
for a in "$out"/aars/*.aar; do
  n=$(basename "$a" .aar)
  d="$out/aar/$n"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
  fi
  if [ -f "$d/classes.jar" ]; then
    unzip -qo "$d/classes.jar" -d "$out/classes" -x 'META-INF/*' || [ $? -eq 11 ]
  fi
  case "$n" in androidx.*) continue ;; esac
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  pk="$pk:$p"
done
for a in "$out"/test-aars/*.aar; do
  [ -f "$a" ] || continue
  rm -rf "$out/tmpjar"
  unzip -qo "$a" classes.jar -d "$out/tmpjar"
  unzip -qo "$out/tmpjar/classes.jar" -d "$out/test-classes" -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay --extra-packages "${pk#:}" \
  -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
