# Run by Maven at generate-sources: unpacks the AARs listed in target/aars.txt,
# then Debian's aapt makes R.java and the resources apk (read by Robolectric too).
set -euo pipefail
T=target; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r; mkdir -p $T/aar $T/classes $T/generated-sources/r $T/native
S=(); P=(); i=0
IFS=: read -ra AARS < $T/aars.txt || true
for f in "${AARS[@]}"; do
  d=$T/aar/$((i++))-$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -s "$d/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] && S+=(-S "$d/res")
done
rm -rf $T/classes/META-INF
# aapt v1 does not know the <id name="..."/> shorthand used by newer AARs
find $T/aar -path '*/res/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res "${S[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
