#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path, and makes R and the
# resource package with Debian's aapt, then tells Robolectric where they are.
# Usage: aapt.sh BUILD_DIR
set -euo pipefail
cd "$(dirname "$0")/.."
build=$1
framework=/usr/share/android-framework-res/framework-res.apk
res_args=()
packages=()
unpack() { # unpack AAR_DIR CLASSES_DIR
  for aar in "$build/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$build/aar/unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
    fi
    mkdir -p "$2"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack main "$build/classes"
unpack test "$build/test-classes"
mkdir -p "$build/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$framework" -J "$build/generated-sources/r" -F "$build/app.ap_" \
  --extra-packages "$extra"
config="$build/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$build/app.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.lordavia.doutu
PROPS
