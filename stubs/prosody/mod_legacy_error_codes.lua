-- Prosody module: adds the legacy numeric error code of XEP-0086 to each error stanza a client
-- receives (<error code="409" type="cancel">), and drops the <text/> of a conflict, both of a stanza
-- error and of the stream error that ends a session replaced by a new login, as Openfire sends them.
-- Smack 3 then reads a duplicate registration as "conflict(409)" and the replaced session's error
-- as "stream:error (conflict)".
module:set_global();

local filters = require "util.filters";

local xmlns_stanzas = "urn:ietf:params:xml:ns:xmpp-stanzas";
local codes = {
	["bad-request"] = "400"; ["conflict"] = "409"; ["feature-not-implemented"] = "501";
	["forbidden"] = "403"; ["gone"] = "302"; ["internal-server-error"] = "500";
	["item-not-found"] = "404"; ["jid-malformed"] = "400"; ["not-acceptable"] = "406";
	["not-allowed"] = "405"; ["not-authorized"] = "401"; ["payment-required"] = "402";
	["recipient-unavailable"] = "404"; ["redirect"] = "302"; ["registration-required"] = "407";
	["remote-server-not-found"] = "404"; ["remote-server-timeout"] = "504";
	["resource-constraint"] = "500"; ["service-unavailable"] = "503";
	["subscription-required"] = "407"; ["undefined-condition"] = "500"; ["unexpected-request"] = "400";
};

local function add_code(stanza)
	if type(stanza) ~= "table" or not stanza.attr or stanza.attr.type ~= "error" then
		return stanza;
	end
	local err = stanza:get_child("error");
	if not err then return stanza; end
	for _, tag in ipairs(err.tags) do
		if tag.attr.xmlns == xmlns_stanzas and tag.name ~= "text" then
			err.attr.code = err.attr.code or codes[tag.name];
			if tag.name == "conflict" then
				err:maptags(function (child)
					if child.name == "text" then return nil; end
					return child;
				end);
			end
			break;
		end
	end
	return stanza;
end

local function init(session)
	filters.add_filter(session, "stanzas/out", add_code);
end

filters.add_filter_hook(init);

function module.add_host(module)
	module:hook("pre-session-close", function (event)
		local reason = event.reason;
		if type(reason) == "table" and reason.condition == "conflict" then
			event.reason = "conflict";-- <conflict/> alone
		end
	end);
end

function module.unload()
	filters.remove_filter_hook(init);
end
