#!/usr/bin/env bash
# Build step (generate-sources, run by Maven): puts the AARs' classes on the class path, links the app's and
# the AARs' resources with Debian's aapt into R and the resource package that Robolectric reads, gives each
# library package an R of its own, and builds the native-lib stand-in (stubs/native-lib.c).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP=com.ixneno.music.editor
GEN=$T/generated-sources/r
mkdir -p $T/classes $T/test-classes/com/android/tools $GEN $T/native
rm -rf $T/res $T/aar/*/ $T/aar-test/*/ && mkdir -p $T/res
for a in $T/aar/*.aar $T/aar-test/*.aar; do unzip -qo "$a" -d "${a%.aar}"; done

res=(-S src/main/res)
for d in $T/aar/*/; do
    n=$(basename "$d")
    jar=$d/classes.jar
    if [ "$n" = ratingdialog ]; then
        # built against the old support library: rename its classes to their androidx names
        java -cp "$T/tools/*" build/Jetify.java "$jar" $T/tools/ratingdialog.jar
        jar=$T/tools/ratingdialog.jar
    fi
    for j in "$jar" "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
    if [ -d "$d/res" ]; then
        cp -r "$d/res" $T/res/"$n"
        # what aapt v1 can't read: format= on android: attrs, <id name=".."/>, forward @id references
        find $T/res/"$n" -path '*/values*' -name '*.xml' -exec perl -pi -e \
            's/<attr format="[^"]*" (name="android:)/<attr $1/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g' {} +
        find $T/res/"$n" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
        res+=(-S $T/res/"$n")
    fi
done
for d in $T/aar-test/*/; do unzip -qo "$d/classes.jar" -d $T/test-classes; done

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $GEN -F $T/resources.ap_

# library code reads its own R: each library package gets an R whose classes extend the app's
R=$GEN/${APP//.//}/R.java
sed -i 's/public static final class/public static class/' "$R"
types=$(grep -o 'public static class [a-z_]*' "$R" | awk '{print $4}')
for m in $T/aar/*/AndroidManifest.xml; do
    pkg=$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)
    [ "$pkg" = "$APP" ] && continue
    [ -s "$(dirname "$m")/R.txt" ] || continue
    mkdir -p $GEN/"${pkg//.//}"
    { echo "package $pkg;"; echo "public final class R {"
      for t in $types; do echo "    public static class $t extends $APP.R.$t {}"; done
      echo "}"; } > $GEN/"${pkg//.//}"/R.java
done

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP
PROPS

JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" stubs/native-lib.c -o $T/native/libnative-lib.so
