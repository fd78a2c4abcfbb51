-- JSON library of LuaBase: lib.JSONLib runs this chunk and exposes the table it returns as JSON.
-- JSON.Encode(value) gives the JSON text of a table, string, number, boolean or nil;
-- JSON.Decode(text) gives back the value (null is nil).

local JSON = {}

local escapes = { ['"'] = '\\"', ['\\'] = '\\\\', ['\b'] = '\\b', ['\f'] = '\\f', ['\n'] = '\\n', ['\r'] = '\\r', ['\t'] = '\\t' }

local encode

local function encodeString(s)
	local escaped = s:gsub('[%c"\\]', function(c)
		return escapes[c] or string.format('\\u%04x', c:byte())
	end)
	return '"' .. escaped .. '"'
end

local function encodeNumber(n)
	if n ~= n or n == math.huge or n == -math.huge then
		error("JSON Encode: cannot encode the number " .. tostring(n), 0)
	end
	if n == math.floor(n) and math.abs(n) < 2^53 then
		return tostring(n)
	end
	return string.format('%g', n)
end

local function isArray(t)
	local count, max = 0, 0
	for k in pairs(t) do
		if type(k) ~= 'number' or k < 1 or k ~= math.floor(k) then
			return false
		end
		count, max = count + 1, math.max(max, k)
	end
	return count == max
end

-- A table whose keys are 1..n is an array, any other an object (keys in sorted order).
local function encodeTable(t, path)
	local parts = {}
	if isArray(t) then
		for i = 1, #t do
			parts[i] = encode(t[i], path .. '[' .. i .. ']')
		end
		return '[' .. table.concat(parts, ',') .. ']'
	end
	local keys = {}
	for k in pairs(t) do
		if type(k) ~= 'string' and type(k) ~= 'number' then
			error("JSON Encode: cannot encode a " .. type(k) .. " key at " .. path, 0)
		end
		keys[#keys + 1] = tostring(k)
	end
	table.sort(keys)
	for i, k in ipairs(keys) do
		local v = t[k]
		if v == nil then
			v = t[tonumber(k)]
		end
		parts[i] = encodeString(k) .. ':' .. encode(v, path .. '.' .. k)
	end
	return '{' .. table.concat(parts, ',') .. '}'
end

encode = function(value, path)
	local kind = type(value)
	if kind == 'nil' then
		return 'null'
	elseif kind == 'boolean' then
		return tostring(value)
	elseif kind == 'number' then
		return encodeNumber(value)
	elseif kind == 'string' then
		return encodeString(value)
	elseif kind == 'table' then
		return encodeTable(value, path)
	end
	error("JSON Encode: cannot encode a " .. kind .. " at " .. path, 0)
end

function JSON.Encode(value)
	return encode(value, 'value')
end

local function codepointToUtf8(cp)
	if cp < 0x80 then
		return string.char(cp)
	elseif cp < 0x800 then
		return string.char(0xC0 + math.floor(cp / 0x40), 0x80 + cp % 0x40)
	elseif cp < 0x10000 then
		return string.char(0xE0 + math.floor(cp / 0x1000), 0x80 + math.floor(cp / 0x40) % 0x40, 0x80 + cp % 0x40)
	end
	return string.char(0xF0 + math.floor(cp / 0x40000), 0x80 + math.floor(cp / 0x1000) % 0x40, 0x80 + math.floor(cp / 0x40) % 0x40, 0x80 + cp % 0x40)
end

local unescapes = { ['"'] = '"', ['\\'] = '\\', ['/'] = '/', b = '\b', f = '\f', n = '\n', r = '\r', t = '\t' }

local function decodeError(text, pos, what)
	error(string.format("JSON Decode: %s at position %d near '%s'", what, pos, text:sub(pos, pos + 9)), 0)
end

local function skipSpace(text, pos)
	return text:find('[^ \t\r\n]', pos) or #text + 1
end

local decodeValue

local function decodeString(text, pos)
	local parts = {}
	local i = pos + 1
	while true do
		local c = text:sub(i, i)
		if c == '' then
			decodeError(text, pos, "unterminated string")
		elseif c == '"' then
			return table.concat(parts), i + 1
		elseif c == '\\' then
			local e = text:sub(i + 1, i + 1)
			if e == 'u' then
				local hex = text:match('^%x%x%x%x', i + 2)
				if not hex then
					decodeError(text, i, "bad \\u escape")
				end
				local cp = tonumber(hex, 16)
				i = i + 6
				local low = cp >= 0xD800 and cp < 0xDC00 and text:match('^\\u(%x%x%x%x)', i)
				if low and tonumber(low, 16) >= 0xDC00 and tonumber(low, 16) < 0xE000 then
					cp = 0x10000 + (cp - 0xD800) * 0x400 + (tonumber(low, 16) - 0xDC00)
					i = i + 6
				end
				parts[#parts + 1] = codepointToUtf8(cp)
			elseif unescapes[e] then
				parts[#parts + 1] = unescapes[e]
				i = i + 2
			else
				decodeError(text, i, "bad escape")
			end
		elseif c:byte() < 0x20 then
			decodeError(text, i, "control character in string")
		else
			local j = text:find('["\\%c]', i) or #text + 1
			parts[#parts + 1] = text:sub(i, j - 1)
			i = j
		end
	end
end

local function decodeList(text, pos, close, decodeItem)
	pos = skipSpace(text, pos + 1)
	if text:sub(pos, pos) == close then
		return pos + 1
	end
	while true do
		pos = skipSpace(text, decodeItem(pos))
		local c = text:sub(pos, pos)
		if c == close then
			return pos + 1
		elseif c ~= ',' then
			decodeError(text, pos, "expected ',' or '" .. close .. "'")
		end
		pos = skipSpace(text, pos + 1)
	end
end

decodeValue = function(text, pos)
	pos = skipSpace(text, pos)
	local c = text:sub(pos, pos)
	if c == '{' then
		local object = {}
		return object, decodeList(text, pos, '}', function(p)
			if text:sub(p, p) ~= '"' then
				decodeError(text, p, "expected a string key")
			end
			local key, after = decodeString(text, p)
			after = skipSpace(text, after)
			if text:sub(after, after) ~= ':' then
				decodeError(text, after, "expected ':'")
			end
			local value, nextPos = decodeValue(text, after + 1)
			object[key] = value
			return nextPos
		end)
	elseif c == '[' then
		local array, n = {}, 0
		return array, decodeList(text, pos, ']', function(p)
			local value, nextPos = decodeValue(text, p)
			n = n + 1
			array[n] = value
			return nextPos
		end)
	elseif c == '"' then
		return decodeString(text, pos)
	end
	local number = text:match('^-?%d+%.?%d*[eE]?[-+]?%d*', pos)
	if number then
		local n = tonumber(number)
		if n == nil then
			decodeError(text, pos, "bad number")
		end
		return n, pos + #number
	elseif text:sub(pos, pos + 3) == 'true' then
		return true, pos + 4
	elseif text:sub(pos, pos + 4) == 'false' then
		return false, pos + 5
	elseif text:sub(pos, pos + 3) == 'null' then
		return nil, pos + 4
	end
	decodeError(text, pos, c == '' and "unexpected end of text" or "unexpected character")
end

function JSON.Decode(text)
	if type(text) ~= 'string' then
		error("JSON Decode: expected a string, got " .. type(text), 0)
	end
	local value, pos = decodeValue(text, 1)
	pos = skipSpace(text, pos)
	if pos <= #text then
		decodeError(text, pos, "unexpected text after the value")
	end
	return value
end

return JSON
