#!/bin/bash
# Makes the backend stand-in's TLS key pair (run by the build from the project root); nothing secret is committed.
# The server uses it as its key store, the JVM trusts it as its trust store (-Djavax.net.ssl.trustStore).
set -e
KS=target/stub-tls.jks
[ -f "$KS" ] && exit 0
mkdir -p target
keytool -genkeypair -keystore "$KS" -storetype PKCS12 -storepass changeit -keypass changeit -alias backend \
	-keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend stand-in" \
	-ext "SAN=dns:service.example,dns:app.example,dns:app.server.example,dns:app-server.example,dns:api.example,dns:api.app.example,dns:api.hitchride.example,dns:api.ridehail.example,dns:api.server.example,dns:api.service.example,dns:backend.example,dns:my.example,dns:my.server.example,dns:push.example,dns:route-api.example,dns:server.example,dns:taxi-api.example,dns:api.carpool.example,dns:api.ride-service.example,dns:api.map.baidu.com,dns:localhost" -noprompt
