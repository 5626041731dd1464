#!/bin/sh
# Writes the R class of each AAR library (from its R.txt) into $2, as an Android build would,
# except for packages whose R classes the tree itself holds. Library R.txt files hold 0 for every id;
# each gets a distinct id (0x7eTTNNNN) here, as the app's build would give it one. Usage: aar-r.sh <aar dir> <out dir> <src dir>
aars=$1 out=$2 src=$3
rm -rf "$out"
for a in "$aars"/*.aar; do
  pkg=$(unzip -p "$a" AndroidManifest.xml | sed -n 's/.*package="\([^"]*\)".*/\1/p' | head -n 1)
  dir=$(echo "$pkg" | tr . /)
  [ -n "$pkg" ] || continue
  ls "$src/$dir" 2>/dev/null | grep -q '^R[.$]' && continue
  [ -e "$out/$dir/R.java" ] && continue
  unzip -p "$a" R.txt 2>/dev/null | grep -q . || continue
  mkdir -p "$out/$dir"
  unzip -p "$a" R.txt | awk -v pkg="$pkg" '
    { if (!($2 in seen)) { seen[$2] = 1; order[++n] = $2 }
      if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v); body[$2] = body[$2] "        public static int[] " $3 " = " v ";\n" }
      else {
        v = $4
        if ($2 != "styleable" && v == "0x0") { if (!($2 in type)) type[$2] = ++types; v = sprintf("0x7e%02x%04x", type[$2], ++count[$2]) }
        body[$2] = body[$2] "        public static int " $3 " = " v ";\n" } }
    END { print "package " pkg ";\n\npublic final class R {"
          for (i = 1; i <= n; i++) { print "    public static final class " order[i] " {"; printf "%s", body[order[i]]; print "    }" }
          print "}" }' > "$out/$dir/R.java"
done
