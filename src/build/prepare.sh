# Unpacks the AARs, runs aapt (R.java and the resource apk) and tells Robolectric where they are.
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
res=""
for aar in circleimageview floatingactionbutton cropper dexter; do
  rm -rf $T/aar/$aar; mkdir -p $T/aar/$aar; unzip -qo $T/aar/$aar.aar -d $T/aar/$aar
  unzip -qo $T/aar/$aar/classes.jar -d $T/classes -x 'META-INF/*'
  [ -d $T/aar/$aar/res ] && res="$res -S $T/aar/$aar/res"
done
unzip -qo $T/aar/monitor.aar classes.jar -d $T/aar/monitor && unzip -qo $T/aar/monitor/classes.jar -d $T/test-classes -x 'META-INF/*'
aapt package -f -m --auto-add-overlay --extra-packages de.hdodenhof.circleimageview:com.getbase.floatingactionbutton:com.edmodo.cropper \
  -M src/main/AndroidManifest.xml -S src/main/res $res -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=cute.kawaii.anime.beautiful.Catfaces\n' "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
