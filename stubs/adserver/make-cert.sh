#!/usr/bin/env bash
# Makes the stand-in ad server's self-signed certificate and a trust store that holds it.
# Usage: make-cert.sh OUT_DIR
set -euo pipefail
out=$1
mkdir -p "$out"
[ -f "$out/truststore.p12" ] && exit 0
rm -f "$out/server.p12" "$out/server.crt"
keytool -genkeypair -alias adserver -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=adserver.example" -ext "SAN=dns:adserver.example,dns:adserver.sdk.example,dns:sdk.example,dns:localhost" \
    -storetype PKCS12 -keystore "$out/server.p12" -storepass changeit -keypass changeit
keytool -exportcert -alias adserver -keystore "$out/server.p12" -storepass changeit -file "$out/server.crt"
keytool -importcert -noprompt -alias adserver -file "$out/server.crt" \
    -storetype PKCS12 -keystore "$out/truststore.p12" -storepass changeit
