set -e
A="-M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk"
rm -rf target/res && mkdir -p target/res && cp -r src/main/res target/res/
aapt package -f $A -S src/main/res -P target/res/ids.xml
awk -F'"' '
  FNR == NR { if ($0 ~ /final class/) { t = $0; sub(/.*class /, "", t); sub(/ .*/, "", t) }
              else if ($0 ~ /int [A-Za-z_0-9]+ *= *0x7f/) { split($0, a, /int |=|;/); gsub(/ /, "", a[2]); gsub(/ /, "", a[3]); id[t "/" a[2]] = a[3] }
              next }
  FNR == 1 { print "<resources>" }
  /<public / { n = $4; gsub(/\./, "_", n); k = $2 "/" n
               if (!(k in id)) { print "R.java names no " k > "/dev/stderr"; bad = 1; next }
               if ($2 == "id") print "  <item type=\"id\" name=\"" $4 "\" />"
               print "  <public type=\"" $2 "\" name=\"" $4 "\" id=\"" id[k] "\" />" }
  END { print "</resources>"; exit bad }
' src/main/java/com/gardetix/atour/R.java target/res/ids.xml > target/res/res/values/public.xml
aapt package -f $A -S target/res/res -A src/main/assets -F target/resources.ap_
