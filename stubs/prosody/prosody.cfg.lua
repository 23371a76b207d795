-- Config of the chat server (Debian's prosody 0.12), the stand-in for the XMPP server the app names in
-- HttpConstant.OPENFIRE_URL. start.sh fills in @DIR@ (its run directory) and @STUBS@ (this folder).
run_as_root = true
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@/data"
plugin_paths = { "@STUBS@" }
log = { info = "@DIR@/prosody.log", error = "@DIR@/prosody.err" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_disabled = { "s2s" }

modules_enabled = {
	"roster"; "saslauth"; "legacyauth"; "tls"; "disco"; "register"; "ping";
	"legacy_error_codes"; -- mod_legacy_error_codes.lua beside this file
}

allow_registration = true
c2s_require_encryption = true
authentication = "internal_hashed"
storage = "internal"
certificates = "@DIR@" -- localhost.crt and localhost.key from start.sh

VirtualHost "localhost"
