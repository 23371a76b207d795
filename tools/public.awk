# Reads R.java, then aapt's public.xml of res/; writes a public.xml that pins every resource of
# res/ to its R.java id. Fails on a resource that R.java lacks.
FNR == NR {
    if (match($0, /class [a-z]+ \{/)) { type = substr($0, RSTART + 6, RLENGTH - 8) }
    else if (match($0, /int [A-Za-z0-9_]+ = [0-9]+;/)) {
        split(substr($0, RSTART + 4, RLENGTH - 5), kv, " = ")
        id[type "/" kv[1]] = sprintf("0x%08x", kv[2])
    }
    next
}
/<public / {
    match($0, /type="[^"]+"/); t = substr($0, RSTART + 6, RLENGTH - 7)
    match($0, /name="[^"]+"/); n = substr($0, RSTART + 6, RLENGTH - 7)
    key = t "/" n; gsub(/\./, "_", key)
    if (!(key in id)) { print "R.java has no " t " " n > "/dev/stderr"; bad = 1; next }
    if (t == "id") items = items "  <item type=\"id\" name=\"" n "\"/>\n"
    pub = pub "  <public type=\"" t "\" name=\"" n "\" id=\"" id[key] "\"/>\n"
}
END {
    if (bad) exit 1
    printf "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s%s</resources>\n", items, pub
}
