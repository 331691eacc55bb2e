#!/bin/bash
# Unpacks the AARs given into target/classes, with R ids from their R.txt.
for aar in "$@"; do
  dir=target/$(basename $aar)
  unzip -qo $aar -d $dir
  unzip -qo $dir/classes.jar -d target/classes 2> /dev/null
  { grep -o 'package="[^"]*"' $dir/AndroidManifest.xml; cat $dir/R.txt 2> /dev/null; } > $dir/R
done
awk -v n=2130706432 'FNR == 1 { if (out) print "}}" > out; split($0, q, "\""); out = FILENAME ".java"
  print "package " q[2] "; public class R { public static class id {" > out }
$2 == "id" { if (!($3 in id)) id[$3] = n++; print "public static int " $3 " = " id[$3] ";" > out }
END { print "}}" > out }' target/*.aar/R
javac -d target/classes target/*.aar/R.java
