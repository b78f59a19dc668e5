#!/usr/bin/env bash
# Unpacks the Android libraries that Maven copied to <build dir>/libs (AARs and the
# pull-to-refresh apklib), puts the AARs' classes in <build dir>/classes, and runs
# Debian's aapt over the app's and the libraries' resources: it writes R for
# every package to <build dir>/generated-sources/r and the resources apk that
# Robolectric reads to <build dir>/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/../.."
T=${1:-target}
rm -rf "$T/libs-x" "$T/generated-sources/r"
mkdir -p "$T/libs-x" "$T/classes" "$T/generated-sources/r"
RES=(-S src/main/res)
PKGS=com.lanlador.paysdk:com.lanlador.paysdk.framework.mposdriver
for f in "$T"/libs/*.aar "$T"/libs/*.apklib; do
  [ -e "$f" ] || continue
  n=$(basename "${f%.*}")
  [ "$n" = library ] && n=pulltorefresh
  d="$T/libs-x/$n"
  unzip -q -o "$f" -d "$d"
  # Robolectric's own AARs go on the tests' class path, not in the app.
  if [ -f "$d/classes.jar" ] && [ "$n" != monitor ] && [ "$n" != espresso-idling-resource ]; then
    unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' >/dev/null
  fi
  # The old support libraries that percent brings lend it their classes; their
  # resources are the same ones that AndroidX core defines again.
  case "$n" in support-*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 reads <item type="id"> but not the newer <id name=".."/> form.
    { grep -rlE "<id name=" "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
    RES+=(-S "$d/res")
    PKGS="$PKGS:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  --extra-packages "$PKGS" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
