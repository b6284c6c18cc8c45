#!/bin/bash
# Run by the pom in generate-sources. Maven puts no AAR on a class path: this unpacks the AARs
# that maven-dependency-plugin copied to target/aar/{main,test}, puts their classes into
# target/classes (test scope: target/test-classes), links the app's resources with theirs by
# Debian's aapt into target/resources.ap_ and compiles the R classes it writes.
set -e
cd target
rm -rf aar/x r && mkdir -p classes test-classes aar/x r
res=() packages=()
for scope in main test; do
    out=classes
    [ $scope = test ] && out=test-classes
    for aar in aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=aar/x/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
        [ $scope = main ] || continue
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    done
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J r -F resources.ap_
javac -nowarn --release 17 -d classes $(find r -name R.java)
