#!/usr/bin/env bash
# Unpacks the aars that Maven copied to target/aars (classes into target/classes, test ones into
# target/test-classes), builds R and the resource package with Debian's aapt, and writes the file
# through which Robolectric finds the app's manifest, resources and assets.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar
res=() pkgs=com.syleto.sdk
for aar in $t/aars/*.aar $t/test-aars/*.aar; do
  name=$(basename "$aar" .aar) dir=$t/aar/$name
  out=$t/classes; [[ $aar == $t/test-aars/* ]] && out=$t/test-classes
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d $out -x 'META-INF/*'
  done
  [[ $out == $t/test-classes ]] && continue
  if [[ -d $dir/res ]]; then
    # aapt v1 does not know the aapt2 shorthand <id name="x"/>
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)" ?/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
  fi
  if [[ -s $dir/R.txt ]]; then
    pkgs+=:$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -A src/main/assets --extra-packages "$pkgs" -J $t/generated-sources/r -F $t/resources.ap_
# The app loads these two native libraries at start; their code is not part of this source, so
# they are built empty for this machine (see README).
mkdir -p $t/native
for lib in JNIEncrypt androidbridge; do gcc -shared -fPIC -x c /dev/null -o $t/native/lib$lib.so; done
mkdir -p $t/classes/com/android/tools
cat > $t/classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.ant.vpn
EOF
