#!/usr/bin/env bash
# Unpacks the AARs, makes R for the app and every AAR package with Debian's aapt (one id space),
# the resource apk and the config that Robolectric reads from the test class path.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$here")
out=$here/target
rm -rf "$out/unpacked" "$out/gen" "$out/test-config"
mkdir -p "$out/unpacked" "$out/gen" "$out/test-config/com/android/tools"
res_args=()
packages=()
for aar in "$out"/aar/*.aar; do
  dir=$out/unpacked/$(basename "$aar" .aar)
  mkdir -p "$dir"
  (cd "$dir" && unzip -qo "$aar")
  [ -f "$dir/classes.jar" ] || (cd "$dir" && mkdir -p empty && jar cf classes.jar -C empty .)
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt1 knows no <id name=…/> and no attributes newer than Debian's framework-res (API 29).
    find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e '/android:lStar/d' {} +
    res_args+=(-S "$dir/res")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.fenmetra.app$' | paste -sd:)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/gen" -F "$out/resources.ap_"
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.fenmetra.app
PROPS
