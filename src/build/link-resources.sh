#!/usr/bin/env bash
# Links the app's resources with those of the unpacked AARs against Debian's framework-res.apk:
# R for the app and every library package, a resource apk, merged assets and the config that
# Robolectric reads. The AARs' classes are put into target/classes.
# Usage: link-resources.sh AARS_DIR TARGET_DIR
set -euo pipefail
aars=$1 target=$2
root=$(cd "$(dirname "$0")/../.." && pwd)
out=$target/res-build
rm -rf "$out" && mkdir -p "$out/assets" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=() packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$out/assets/"
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && packages+=("$package")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # framework-res.apk is Android 10's and aapt is the old one: attributes of later releases are
    # dropped from the copy, and <id> tags are written as items.
    cp -r "$dir/res" "$out/res-$(basename "$dir")"
    find "$out/res-$(basename "$dir")" -name '*.xml' -exec sed -i -e '/android:lStar/d' \
      -e 's/<id name=/<item type="id" name=/' {} +
    res_args+=(-S "$out/res-$(basename "$dir")")
  fi
done
[ -d "$root/src/main/assets" ] && cp -r "$root/src/main/assets/." "$out/assets/"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A "$out/assets" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$out/resources.apk"
# androidx.core reads android:lStar's index, which Android 10 lacks: it reads its own lStar instead.
find "$target/generated-sources/r" -name R.java -exec sed -i \
  's/\( *\)public static final int ColorStateListItem_lStar = \([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.apk
android_merged_assets=$out/assets
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=ph.talrolor.imageslideshowmaker
PROPS
